/*
 * Checks the saved-results screen in two ways. First, rows put straight into the backend's row
 * list must appear for the logged-in user only, newest first, and reopen their tool with the saved
 * answers. Second, the backup button must upload unsent local rows, leave them flagged N when the
 * server can't be reached, flag them Y once sent, and not send them again.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.veltanor.module.Global;

import org.junit.Test;

public class ResultActivityTest extends ToolTestBase {
    /**
     * Epoch seconds, one day (86400 s) apart; the list is expected to print the later one as
     * 2026-03-03.
     */
    static final long MARCH_2 = 1772452800L, MARCH_3 = MARCH_2 + 86400;

    /**
     * Appends a row directly to the backend's list under the user's sid. vals fill row.val from
     * index 0 and leave the rest as they were, so more values than row.val holds throws.
     */
    void addRow(Backend.User user, String type, double sum, String patient, long time, double... vals) {
        Backend.Row row = new Backend.Row();
        row.userSid = user.sid;
        row.type = type;
        row.sum = sum;
        row.patient = patient;
        row.time = time;
        System.arraycopy(vals, 0, row.val, 0, vals.length);
        backend.rows.add(row);
    }

    static String line(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * An answer counts as chosen when its background is a ColorDrawable of #425880; any other
     * drawable type throws ClassCastException instead of returning false.
     */
    static boolean chosen(Activity tool, int id) {
        return ((ColorDrawable) tool.findViewById(id).getBackground()).getColor() == Color.parseColor("#425880");
    }

    @Test
    public void listsTheUsersRowsNewestFirstAndReopensThem() {
        addRow(kim, "1", 4, "P-1", MARCH_2, 1, 2, 0, 0, 1, 0);
        addRow(kim, "3", 0.5, "P-3", MARCH_3, 0, 0, 0, 0, 0, 0, 0.5, 0);
        // Lee's row falls on the same later day, so the count of two below shows the list keeps
        // only the logged-in user's rows.
        addRow(addUser("lee", "pw2"), "2", 6, "P-9", MARCH_3);
        tap(openTool(R.id.menu1, Sub1Activity.class), R.id.result);
        ResultActivity results = next(ResultActivity.class);
        ListView list = (ListView) results.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);

        // Position 0 is the later Tool3 row, which is what newest first means here.
        View gpi = list.getAdapter().getView(0, null, list);
        assertEquals("환자번호 : P-3 / Tool3", line(gpi, R.id.text1));
        assertEquals("GPI 0.5/ 3 years : 1.1 / 5 years : 15.9", line(gpi, R.id.text2));
        assertEquals("2026-03-03", line(gpi, R.id.text3));
        View tool1 = list.getAdapter().getView(1, null, list);
        assertEquals("4.0점 Medium-high risk", line(tool1, R.id.text2));

        gpi.performClick();
        Sub3Activity tool3 = next(Sub3Activity.class);
        assertEquals("0.5", text(tool3, R.id.sum_text));
        // The saved val drives the reopened choices: val[6] of 0.5 selects select7_2, and val[0]
        // of 0 selects select1_1.
        assertEquals(true, chosen(tool3, R.id.select7_2) && chosen(tool3, R.id.select1_1));
        // A reopened row hides the calculate button.
        assertEquals(View.GONE, tool3.findViewById(R.id.cal).getVisibility());

        tool1.performClick();
        Sub1Activity sub1 = next(Sub1Activity.class);
        assertEquals(R.drawable.tool1_graph3, image(sub1, R.id.sum_image));
        // From 1, 2, 0, 0, 1, 0: val[1] of 2 selects select2_2, and val[2] of 0 selects select3_2,
        // the unscored answer of item 3.
        assertEquals(true, chosen(sub1, R.id.select2_2) && chosen(sub1, R.id.select3_2));
    }

    @Test
    public void backupSendsUnsentRowsOnceAndKeepsFailedOnes() throws Exception {
        Sub2Activity tool = openTool(R.id.menu2, Sub2Activity.class);
        Result2Activity result = calculate(tool, Result2Activity.class, R.id.select1_1, R.id.select2_1,
                R.id.select3_1, R.id.select4_1, R.id.select5_1, R.id.select6_1, R.id.select7_2);
        // Saving uploads the row at once, so backend.rows already holds one row before backup
        // runs.
        save(result, "P-2").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tap(result, R.id.result);
        ResultActivity results = next(ResultActivity.class);

        String url = Global.URL;
        // A port with no listener makes the backup request fail.
        Global.URL = "http://127.0.0.1:" + deadPort() + "/oldman/";
        tap(results, R.id.backup);
        waitForDialog("서버에 전송하지 못했습니다.");
        // Column 2 is the local backup flag; a failed send leaves it N.
        assertEquals("N", localRows().get(0)[2]);

        Global.URL = url;
        tap(results, R.id.backup);
        waitForDialog("서버에 전송되었습니다.");
        // The retry adds the still-unsent row as a second backend row.
        waitFor(() -> backend.rows.size() == 2);
        Backend.Row sent = backend.rows.get(1);
        assertArrayEquals(new Object[]{"2", "P-2", 6.0}, new Object[]{sent.type, sent.patient, sent.sum});
        assertEquals("Y", localRows().get(0)[2]);

        // No row is N any more, so a third backup must send nothing.
        tap(results, R.id.backup);
        settle();
        assertEquals(2, backend.rows.size());
    }
}
