/*
 * Tests resetting a password with an SMS code. An unknown phone is refused, sending a code starts
 * a timer, and a wrong code is refused. The right code unlocks the new-password fields, and the
 * new password then logs in. The second test runs the timer out and sends the code again.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;

import backend.Backend;

import org.junit.Test;

public class PWSearchActivityTest extends AppTestBase {

    @Test
    public void codeFromSmsResetsThePassword() {
        Backend.User kim = addUser("kim", "old");
        tap(startApp(LoginActivity.class), R.id.pwsearch);
        PWSearchActivity reset = next(PWSearchActivity.class);

        type(reset, R.id.edit1, "01099999999");
        tap(reset, R.id.btn1);
        waitForToast("존재하지 않은 전화번호입니다.");

        type(reset, R.id.edit1, "01012345678");
        tap(reset, R.id.btn1);
        waitFor(() -> reset.findViewById(R.id.timer).getVisibility() == View.VISIBLE);

        // Chooses a code that is certain to differ from the one the backend sent.
        type(reset, R.id.edit2, kim.smsCode.equals("123456") ? "654321" : "123456");
        tap(reset, R.id.btn2);
        // Read at once, so the code comparison happens on the device.
        assertEquals("인증번호를 확인해주세요.", toast());

        type(reset, R.id.edit2, kim.smsCode);
        tap(reset, R.id.btn2);
        waitForDialog("인증이 완료되었습니다.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> reset.findViewById(R.id.layout).getVisibility() == View.VISIBLE);

        type(reset, R.id.edit3, "new1");
        type(reset, R.id.edit4, "new1");
        tap(reset, R.id.save);
        waitForDialog("비밀번호 변경이 완료되었습니다.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("new1", kim.pw);

        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.idea, "kim");
        type(login, R.id.pw, "new1");
        tap(login, R.id.login);
        next(MainActivity.class);
    }

    @Test
    public void expiredCodeCanBeSentAgain() {
        Backend.User kim = addUser("kim", "old");
        tap(startApp(LoginActivity.class), R.id.pwsearch);
        PWSearchActivity reset = next(PWSearchActivity.class);
        type(reset, R.id.edit1, "01012345678");
        tap(reset, R.id.btn1);
        waitFor(() -> text(reset, R.id.timer).endsWith("02:59"));

        // Moves the countdown near zero so the timer thread ends within a second instead of three
        // minutes.
        reset.sec = 1;
        reset.min = 0;
        waitFor(() -> !reset.mtimeThread.isAlive());
        assertEquals("인증번호 유효시간 00:00", text(reset, R.id.timer));
        type(reset, R.id.edit2, kim.smsCode);
        tap(reset, R.id.btn2);
        // Once the time is up, even the right code is refused.
        assertEquals("시간이 지났습니다. 다시 인증번호를 받으세요.", toast());

        tap(reset, R.id.btn1);
        // Sending again restarts the countdown from the top.
        waitFor(() -> text(reset, R.id.timer).endsWith("02:59"));
        type(reset, R.id.edit2, kim.smsCode);
        tap(reset, R.id.btn2);
        waitForDialog("인증이 완료되었습니다.");
    }
}
