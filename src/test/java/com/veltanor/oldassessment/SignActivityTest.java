/*
 * Tests sign-up reached from the login screen. A form with all four consent boxes ticked and every
 * field filled creates the user on the backend and opens the main screen. An unticked consent or
 * an empty field is stopped with a toast before anything is sent. A taken id shows the server's
 * message and leaves the existing account as it was.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import org.junit.Test;

public class SignActivityTest extends AppTestBase {

    SignActivity openSignUp() {
        tap(startApp(LoginActivity.class), R.id.sign);
        return next(SignActivity.class);
    }

    /**
     * Ticks all four consents and fills every field, so a test can untick or blank exactly one
     * item.
     */
    void fill(SignActivity sign, String id) {
        for (int check : new int[]{R.id.check, R.id.check2, R.id.check3, R.id.check4})
            tap(sign, check);
        type(sign, R.id.idea, id);
        type(sign, R.id.pw1, "secret");
        type(sign, R.id.pw2, "secret");
        type(sign, R.id.name, "Lee");
        type(sign, R.id.office, "Clinic");
        type(sign, R.id.phone1, "010");
        type(sign, R.id.phone2, "2222");
        type(sign, R.id.phone3, "3333");
        type(sign, R.id.email1, "lee");
        type(sign, R.id.email2, "example.com");
    }

    @Test
    public void completeFormCreatesUserAndOpensMain() {
        SignActivity sign = openSignUp();
        fill(sign, "lee");
        tap(sign, R.id.submit);
        next(MainActivity.class);

        Backend.User lee = backend.users.get("lee");
        assertEquals("secret", lee.pw);
        // The three phone parts are joined with no separator: 010 + 2222 + 3333.
        assertEquals("01022223333", lee.phone);
        // The two email parts are joined with @.
        assertEquals("lee@example.com", lee.email);
        // The new user's sid is kept in prefs as a string.
        assertEquals(String.valueOf(lee.sid), prefs().getString("sid", null));
        assertEquals("Clinic", prefs().getString("office", null));
    }

    @Test
    public void missingConsentOrFieldSendsNothing() {
        SignActivity sign = openSignUp();
        fill(sign, "lee");
        // A second tap on a box unticks it.
        tap(sign, R.id.check3);
        tap(sign, R.id.submit);
        assertEquals("민감정보 수집 및 이용에 대한 동의에 체크해 주세요.", toast());

        tap(sign, R.id.check3);
        type(sign, R.id.phone2, "");
        tap(sign, R.id.submit);
        assertEquals("휴대폰번호를 입력해주세요.", toast());
        // Let any pending work finish so that an empty user map really means nothing was sent.
        settle();
        assertTrue(backend.users.isEmpty());
    }

    @Test
    public void takenIdShowsTheServersMessage() {
        addUser("lee", "pw1");
        SignActivity sign = openSignUp();
        fill(sign, "lee");
        tap(sign, R.id.submit);
        waitForToast("이미 사용 중인 아이디입니다.");
        // The old password is still there, so the existing account was not overwritten.
        assertEquals("pw1", backend.users.get("lee").pw);
    }
}
