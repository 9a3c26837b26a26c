/*
 * Drives the settings screen of a logged-in kim. The push switch image follows and flips the push
 * flag the backend holds for the user, logout wipes the saved login keys, and each row opens its
 * own screen.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;

public class SetActivityTest extends AppTestBase {
    Backend.User kim;

    @Before
    public void addKim() {
        kim = addUser("kim", "pw1");
    }

    SetActivity openSettings() {
        tap(login("kim", "pw1"), R.id.set);
        return next(SetActivity.class);
    }

    @Test
    public void pushSwitchShowsAndTurnsOverTheServersState() {
        kim.push = "N";
        SetActivity set = openSettings();
        // The image tracks the server's flag, so N must show btn_off.
        waitFor(() -> image(set, R.id.push) == R.drawable.btn_off);

        tap(set, R.id.push);
        waitFor(() -> image(set, R.id.push) == R.drawable.btn_on);
        // Each tap must write the flipped flag back to the server.
        assertEquals("Y", kim.push);

        tap(set, R.id.push);
        waitFor(() -> image(set, R.id.push) == R.drawable.btn_off);
        assertEquals("N", kim.push);
    }

    @Test
    public void logoutClearsTheLogin() {
        tap(openSettings(), R.id.logout);
        next(LoginActivity.class);
        // getString with a null default passes only if the key is gone, not if it was blanked to
        // an empty string.
        assertNull(prefs().getString("idea", null));
        assertNull(prefs().getString("password", null));
        assertNull(prefs().getString("sid", null));
    }

    @Test
    public void rowsOpenTheirScreens() {
        SetActivity set = openSettings();
        tap(set, R.id.user);
        next(UserInfoActivity.class);
        tap(set, R.id.password);
        next(PWInfoActivity.class);
        tap(set, R.id.result);
        next(ResultActivity.class);
    }
}
