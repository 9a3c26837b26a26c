/*
 * Tests the profile screen reached through settings. It shows the id as text and the stored
 * office, phone parts and email parts as hints, then submits the typed fields to the backend. The
 * submit is refused when the password on the server no longer matches the one used to log in.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import backend.Backend;

import org.junit.Test;

public class UserInfoActivityTest extends AppTestBase {

    UserInfoActivity openUserInfo(Backend.User user) {
        tap(login(user.id, user.pw), R.id.set);
        tap(next(SetActivity.class), R.id.user);
        UserInfoActivity info = next(UserInfoActivity.class);
        // Waits until the name field shows Kim, so this helper only works for a user with that
        // name.
        waitFor(() -> "Kim".equals(text(info, R.id.name)));
        return info;
    }

    /**
     * Stored values appear as hints, not text; a view with no hint would throw on toString.
     */
    static String hint(UserInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getHint().toString();
    }

    @Test
    public void showsTheProfileAndSavesTheTypedFields() {
        Backend.User kim = addUser("kim", "pw1");
        UserInfoActivity info = openUserInfo(kim);
        assertEquals("kim", text(info, R.id.idea));
        assertEquals("Ward 3", hint(info, R.id.office));
        assertEquals("010", hint(info, R.id.phone1));
        assertEquals("1234", hint(info, R.id.phone2));
        assertEquals("5678", hint(info, R.id.phone3));
        assertEquals("kim", hint(info, R.id.email1));
        assertEquals("example.com", hint(info, R.id.email2));

        type(info, R.id.office, "Ward 5");
        // The phone is retyped in full because the saved value joins all three parts: 010 + 9999 +
        // 8888.
        type(info, R.id.phone1, "010");
        type(info, R.id.phone2, "9999");
        type(info, R.id.phone3, "8888");
        type(info, R.id.email1, "kim.new");
        type(info, R.id.email2, "example.org");
        tap(info, R.id.submit);
        waitForToast("수정이 완료되었습니다.");
        assertEquals("Ward 5", kim.office);
        assertEquals("01099998888", kim.phone);
        assertEquals("kim.new@example.org", kim.email);
    }

    @Test
    public void changedPasswordIsRefused() {
        Backend.User kim = addUser("kim", "pw1");
        UserInfoActivity info = openUserInfo(kim);
        // Changing the password on the server after login makes the submit's check fail.
        kim.pw = "changed";
        type(info, R.id.office, "Ward 5");
        tap(info, R.id.submit);
        waitForToast("비밀번호를 확인해주세요.");
        // A refused submit must leave the office as it was.
        assertEquals("Ward 3", kim.office);
    }
}
