/*
 * Tests login. The right password stores the user's profile in the m2comm preferences and sends a
 * device type and push token to the backend. A wrong password stays on the login screen, and the
 * three buttons open their screens.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import backend.Backend;
import com.veltanor.module.Gcm;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void rightPasswordOpensMainAndStoresProfile() {
        Backend.User kim = addUser("kim", "pw1");
        login("kim", "pw1");

        assertEquals("kim", prefs().getString("idea", null));
        assertEquals("pw1", prefs().getString("password", null));
        assertEquals(String.valueOf(kim.sid), prefs().getString("sid", null));
        assertEquals("Kim", prefs().getString("name", null));
        assertEquals("01012345678", prefs().getString("phone", null));
        assertEquals("Ward 3", prefs().getString("office", null));
        assertEquals("kim@example.com", prefs().getString("email", null));
        assertEquals("Y", prefs().getString("app_YN", null));
        assertEquals("N", prefs().getString("research_YN", null));
        // The backend records what the app sent at login: the device type and a token equal to the
        // registration id Gcm stored.
        assertEquals("android", kim.device);
        assertNotNull(kim.token);
        assertEquals(prefs().getString(Gcm.PROPERTY_REG_ID, null), kim.token);
    }

    @Test
    public void wrongPasswordStaysOnLogin() {
        addUser("kim", "pw1");
        LoginActivity login = startApp(LoginActivity.class);
        type(login, R.id.idea, "kim");
        type(login, R.id.pw, "wrong");
        tap(login, R.id.login);

        waitForToast("입력하신 정보가 올바르지 않습니다.");
        // No screen starts and nothing is stored, so a failed login leaves no saved credentials
        // for the next launch.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(prefs().getString("idea", null));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        LoginActivity login = startApp(LoginActivity.class);
        // The same login screen takes every tap, and next consumes the started intents in order.
        tap(login, R.id.idsearch);
        next(IDSearchActivity.class);
        tap(login, R.id.pwsearch);
        next(PWSearchActivity.class);
        tap(login, R.id.sign);
        next(SignActivity.class);
    }
}
