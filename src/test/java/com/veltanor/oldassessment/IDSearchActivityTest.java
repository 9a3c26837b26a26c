/*
 * Covers finding an id by name and email through the login screen's search button. A matching user
 * shows a dialog containing the id; a mismatch shows a toast.
 */
package com.veltanor.oldassessment;

import android.app.AlertDialog;

import org.junit.Test;

public class IDSearchActivityTest extends AppTestBase {

    /**
     * Reaches the search screen from a fresh launch and submits the name and both email parts.
     */
    IDSearchActivity search(String name, String email1, String email2) {
        tap(startApp(LoginActivity.class), R.id.idsearch);
        IDSearchActivity search = next(IDSearchActivity.class);
        type(search, R.id.name, name);
        type(search, R.id.email1, email1);
        type(search, R.id.email2, email2);
        tap(search, R.id.okea);
        return search;
    }

    @Test
    public void matchShowsTheIdAndOkOpensLogin() {
        addUser("kim", "pw1");
        search("Kim", "kim", "example.com");
        // The positive button leads back to login.
        waitForDialog("kim").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void noMatchAsksToCheck() {
        addUser("kim", "pw1");
        search("Kim", "kim", "other.com");
        waitForToast("성함, 이메일을 확인해주세요");
    }
}
