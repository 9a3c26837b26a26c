/*
 * Tests the launcher's routing. A fresh install goes to login, a saved login goes to main with a
 * refreshed profile, and refused app use goes to login with a toast. A newer published version is
 * held behind a dialog, and failed requests fall back to login.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.veltanor.module.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroActivityTest extends AppTestBase {

    @Test
    public void freshInstallOpensLogin() {
        startApp(LoginActivity.class);
        assertNull(prefs().getString("idea", null));
    }

    @Test
    public void savedLoginLogsInAgainAndStoresProfile() {
        addUser("kim", "pw1");
        login("kim", "pw1");
        // Changed after the first login, so the stored values can only come from the second
        // launch.
        backend.users.get("kim").office = "Ward 9";
        backend.setResearch("kim", true);

        startApp(MainActivity.class);
        assertEquals("Ward 9", prefs().getString("office", null));
        assertEquals("Y", prefs().getString("research_YN", null));
    }

    @Test
    public void refusedAppUseShowsToastAndLogin() {
        addUser("kim", "pw1");
        login("kim", "pw1");
        backend.setAppUse("kim", false);

        startApp(LoginActivity.class);
        assertEquals("App 사용허가를 받으셔야 이용 가능합니다.", toast());
    }

    @Test
    public void newVersionAsksFirstAndCancelGoesOn() {
        backend.publishVersion("oldassessment", "1.0.9");
        Robolectric.buildActivity(IntroActivity.class).setup();
        AlertDialog dialog = waitForDialog("새로운 버전이 출시 되었습니다.");
        // No screen may start while the update dialog is still open.
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void failedUpdateCheckOrAutoLoginOpensLogin() throws Exception {
        // Every proxied request fails in this phase, yet login still opens.
        System.setProperty("http.proxyPort", String.valueOf(deadPort()));
        startApp(LoginActivity.class);

        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        addUser("kim", "pw1");
        login("kim", "pw1");
        // The proxy works again, but after a saved login Global.URL names a port nothing listens
        // on.
        Global.URL = "http://127.0.0.1:" + deadPort() + "/oldman/";
        startApp(LoginActivity.class);
    }
}
