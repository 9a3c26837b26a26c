package com.veltanor.oldassessment;

import org.junit.Test;

/** The README's start command: runs the app from its launcher and prints the screen it reached. */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        LoginActivity screen = startApp(LoginActivity.class);
        // Output only; nothing is checked after startApp returns.
        System.out.println("The app started and opened " + screen.getClass().getSimpleName() + ", the login screen.");
    }
}
