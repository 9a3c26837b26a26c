/*
 * Each Robolectric test gets a fresh Backend, and Global.URL and the JVM HTTP proxy are pointed at
 * it before the test and stopped after. Tests drive screens through helpers: startApp builds
 * IntroActivity and follows the intent it starts, next pulls each later started intent, checks its
 * target and builds that activity, and waitFor pumps the main looper while background requests
 * finish. The remaining helpers read views, toasts, dialogs, the m2comm preferences and the local
 * research table.
 */
package com.veltanor.oldassessment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;
import com.veltanor.module.DBHelper;
import com.veltanor.module.Global;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the app from its launcher against the backend stand-in, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created anew before each test.
     */
    protected Backend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // Screens build request addresses from Global.URL, so it must be set before any activity
        // is created.
        Global.URL = backend.url();
        // The proxy properties send plain HTTP through the backend's port. Tests break requests by
        // putting a dead port here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A loopback port that nothing listens on, so a request to it fails with an I/O error. */
    protected static int deadPort() throws IOException {
        // Port 0 asks the system for a free port. The socket closes when the try ends, leaving the
        // port free and unbound.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Lets the main looper run, its clock included, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        // Fails after ten seconds of wall time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // idleFor advances the looper clock and runs posted and delayed work that falls due in
            // that span, such as onPostExecute or timer ticks. The short sleep gives background
            // threads real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending work that the test does not wait for run out. */
    protected void settle() {
        // Pumps for 300 ms of wall time; tests use it to show that nothing happens in that span.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Opens the next screen the app starts, as the system would. */
    protected <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent();
        // Checks only the target class; the intent's extras go to the built activity unchanged.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected Intent nextIntent() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept in a
        // one-slot array that the lambda can write to.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the app from its launcher activity and returns the screen it reaches. */
    protected <T extends Activity> T startApp(Class<T> expected) {
        // The intro screen picks the first real screen, e.g. login on a fresh install or main
        // after a saved login.
        Robolectric.buildActivity(IntroActivity.class).setup();
        return next(expected);
    }

    /**
     * The user must already exist in the backend; this fails unless the tap leads to MainActivity.
     */
    protected MainActivity login(String id, String pw) {
        LoginActivity login = startApp(LoginActivity.class);
        type(login, R.id.idea, id);
        type(login, R.id.pw, pw);
        tap(login, R.id.login);
        return next(MainActivity.class);
    }

    protected Backend.User addUser(String id, String pw) {
        // Fixed profile values that tests compare against, e.g. the stored office and phone after
        // login.
        return backend.addUser(id, pw, "Kim", "Ward 3", "01012345678", "kim@example.com");
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static int image(Activity activity, int id) {
        // Returns the resource id the image's drawable was built from, so tests compare images by
        // resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected AlertDialog waitForDialog(String message) {
        // String.valueOf keeps a dialog with no message from throwing. Only the newest dialog is
        // checked.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(message));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected SharedPreferences prefs() {
        // Uses the same file name and mode as the app, so tests see what screens stored.
        return app.getSharedPreferences("m2comm", Activity.MODE_PRIVATE);
    }

    /** The local research rows, oldest first: study, patient, backup, type, result, memo. */
    protected List<String[]> localRows() {
        // DBHelper creates no tables, so the research table must already exist when this runs.
        SQLiteDatabase db = new DBHelper(app, "m2comm.sqlite", null, 1).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("select research_gubun, patient, backup, type, result, memo from research order by sid", null)) {
            List<String[]> rows = new ArrayList<>();
            // result is read as a double and printed, so 3 becomes "3.0" and 2.5 stays "2.5".
            while (cursor.moveToNext())
                rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), String.valueOf(cursor.getDouble(4)), cursor.getString(5)});
            return rows;
        } finally {
            // Runs after try-with-resources has closed the cursor, so the cursor closes before the
            // database.
            db.close();
        }
    }
}
