package com.veltanor.oldassessment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Spinner;

import backend.Backend;

import java.util.Arrays;

import org.junit.Before;

/** Opens a tool from the main menu of a logged-in user and saves its results. */
public abstract class ToolTestBase extends AppTestBase {
    protected Backend.User kim;

    @Before
    public void addKim() {
        kim = addUser("kim", "pw1");
    }

    protected <T extends Activity> T openTool(int menu, Class<T> tool) {
        // Logs in on every call, so anything set on the backend beforehand is in place for this
        // login.
        tap(login("kim", "pw1"), menu);
        return next(tool);
    }

    /** Turns research on for the user with two studies, as the operator does, then opens the tool. */
    protected <T extends Activity> T openToolInResearch(int menu, Class<T> tool) {
        // Research and both studies are set up before the login in openTool.
        backend.setResearch("kim", true);
        backend.addStudy("Study A");
        backend.addStudy("Study B");
        return openTool(menu, tool);
    }

    protected <T extends Activity> T calculate(Activity tool, Class<T> result, int... answers) {
        for (int answer : answers)
            tap(tool, answer);
        // The result screen must open; next fails otherwise.
        tap(tool, R.id.cal);
        return next(result);
    }

    /** Taps cal with an answer missing: the toast shows and the tool scrolls to that item. */
    protected void assertMissingAnswer(Activity tool, int itemDp) {
        tap(tool, R.id.cal);
        assertEquals("모든 항목을 입력해 주세요", toast());
        float density = tool.getResources().getDisplayMetrics().density;
        // The item offset is in dp and truncated to pixels, e.g. 232 dp at density 1.5 gives 348.
        assertEquals((int) (itemDp * density), ((ScrollView) tool.findViewById(R.id.scroll)).getScrollY());
        // A refused calculation starts no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Saves outside research mode; returns the dialog once the upload has reached the stand-in. */
    protected AlertDialog save(Activity result, String patient) {
        // Waits for the prompt shown outside research mode before typing the patient number.
        waitFor(() -> "ㆍ환자번호를 입력하세요".equals(text(result, R.id.textbox)));
        type(result, R.id.edit2, patient);
        tap(result, R.id.save);
        AlertDialog saved = waitForDialog("저장되었습니다.");
        waitFor(() -> backend.rows.size() == 1);
        return saved;
    }

    /** In research mode: an empty patient number is refused, then the second study is saved. */
    protected void saveSecondStudy(Activity result, String patient) {
        Spinner studies = (Spinner) result.findViewById(R.id.edit1);
        // Waits until both studies have arrived from the server in order.
        waitFor(() -> studies.getAdapter() != null && studies.getAdapter().getCount() == 2 && "Study A".equals(studies.getAdapter().getItem(0)));
        assertEquals(View.VISIBLE, result.findViewById(R.id.show_research).getVisibility());
        // Position 1 is Study B.
        studies.setSelection(1);
        tap(result, R.id.save);
        // A chosen study alone is refused while the patient number is empty.
        assertEquals("모든 값을 입력해주세요", toast());

        type(result, R.id.edit2, patient);
        tap(result, R.id.save);
        waitForDialog("저장되었습니다.");
        waitFor(() -> backend.rows.size() == 1);
        assertEquals(patient, backend.rows.get(0).patient);
        // In research mode the local row starts with the study name, the patient and Y.
        assertArrayEquals(new String[]{"Study B", patient, "Y"}, Arrays.copyOf(localRows().get(0), 3));
    }

    /**
     * Saves outside research mode: the upload reaches the stand-in, one local row is kept with
     * backup N, and the dialog's OK returns to the tool. Returns the uploaded row.
     */
    protected Backend.Row saveAndReturn(Activity result, String patient, String type, double sum, String memo,
            Class<? extends Activity> tool) {
        AlertDialog saved = save(result, patient);
        Backend.Row row = backend.rows.get(0);
        assertArrayEquals(new Object[]{type, sum}, new Object[]{row.type, row.sum});
        assertEquals(1, localRows().size());
        // Columns: empty study, patient, backup N, type, sum as a double string (4 gives "4.0"),
        // memo.
        assertArrayEquals(new String[]{"", patient, "N", type, String.valueOf(sum), memo}, localRows().get(0));
        saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(tool);
        return row;
    }

    /**
     * In research mode with no study on the server: a save before the study list arrives, and one
     * with the empty list, are refused, and nothing is stored or sent.
     */
    protected void assertSaveNeedsAStudy(int menu, Class<? extends Activity> tool, Class<? extends Activity> result,
            int... answers) {
        backend.setResearch("kim", true);
        Activity toolScreen = openTool(menu, tool);
        Activity screen;
        // Holding backend's lock keeps the study list from arriving, so this save runs with no
        // list loaded.
        synchronized (backend) {
            screen = calculate(toolScreen, result, answers);
            type(screen, R.id.edit2, "P-5");
            tap(screen, R.id.save);
            assertEquals("모든 값을 입력해주세요", toast());
        }
        Spinner studies = (Spinner) screen.findViewById(R.id.edit1);
        // The list does arrive, but empty.
        waitFor(() -> studies.getAdapter() != null && studies.getAdapter().getCount() == 0);
        tap(screen, R.id.save);
        // Settle so that a late save or upload would show in the counts below.
        settle();
        assertEquals(0, localRows().size());
        assertEquals(0, backend.rows.size());
    }
}
