/*
 * Tests changing a password from settings. Success updates both the backend and the stored
 * password; each refusal changes neither.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertEquals;

import backend.Backend;

import org.junit.Test;

public class PWInfoActivityTest extends AppTestBase {

    /**
     * Logs in along the way, so the user must be added before this is called.
     */
    PWInfoActivity openPasswordChange() {
        tap(login("kim", "pw1"), R.id.set);
        tap(next(SetActivity.class), R.id.password);
        return next(PWInfoActivity.class);
    }

    void submit(PWInfoActivity change, String old, String new1, String new2) {
        type(change, R.id.pw3, old);
        type(change, R.id.pw1, new1);
        type(change, R.id.pw2, new2);
        tap(change, R.id.submit);
    }

    @Test
    public void rightOldPasswordChangesIt() {
        Backend.User kim = addUser("kim", "pw1");
        submit(openPasswordChange(), "pw1", "pw2", "pw2");
        waitForToast("수정이 완료되었습니다.");
        assertEquals("pw2", kim.pw);
        assertEquals("pw2", prefs().getString("password", null));
    }

    @Test
    public void emptyOldMismatchedNewOrWrongOldAreRefused() {
        Backend.User kim = addUser("kim", "pw1");
        PWInfoActivity change = openPasswordChange();
        submit(change, "", "pw2", "pw2");
        // The first two refusals are read right after the tap, so local checks must produce them.
        // A wrong old password needs the backend's answer, so the test waits for that toast.
        assertEquals("기존 비밀번호를 입력해주세요.", toast());
        submit(change, "pw1", "pw2", "pw3");
        assertEquals("변경할 비밀번호를 확인해주세요.", toast());
        submit(change, "wrong", "pw2", "pw2");
        waitForToast("비밀번호를 확인해주세요.");
        assertEquals("pw1", kim.pw);
        assertEquals("pw1", prefs().getString("password", null));
    }
}
