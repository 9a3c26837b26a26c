/*
 * Runs the start-up sequence. It registers for push messages through Gcm, makes sure the local
 * research table exists, checks the published app version, and then either logs in automatically
 * with saved credentials or sends the user to LoginActivity. A matching version, a failed check
 * and dismissing the update dialog all lead to goMain after a one-second delay. When both saved
 * values exist, goMain starts a background thread that posts them to login.php and stores the
 * reply in strRes. It then signals handle, which parses the reply on the main thread and opens
 * MainActivity or LoginActivity.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.veltanor.module.DBHelper;
import com.veltanor.module.Gcm;
import com.veltanor.module.Global;

import java.io.IOException;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends Activity {

    SQLiteDatabase db;
    SharedPreferences prefs;

    Thread mThread;

    /**
     * Written by the login thread and read by handle. The assignment happens before the message is
     * sent, so the handler sees the full reply.
     */
    String strRes;
    String idea, password;

    Activity activity = this;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may show toasts and start activities. The message code is not examined.
     */
    final Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Log.d("AppLog", strRes);

                JSONObject jsonObj = new JSONObject(strRes);
                // getString throws JSONException when a key is missing. A reply that is not JSON,
                // or that lacks any key read here, therefore falls to the catch block and sends
                // the user to LoginActivity.
                if (jsonObj.getString("app_YN").equals("N")) {
                    Toast.makeText(IntroActivity.this, "App 사용허가를 받으셔야 이용 가능합니다.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Only these five values are refreshed here, so name and phone keep what
                    // LoginActivity last stored. commit writes synchronously, so the values are
                    // saved before MainActivity opens.
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putString("sid", jsonObj.getString("sid"));
                    editor.putString("office", jsonObj.getString("office"));
                    editor.putString("email", jsonObj.getString("email"));
                    editor.putString("app_YN", jsonObj.getString("app_YN"));
                    editor.putString("research_YN", jsonObj.getString("research_YN"));
                    editor.commit();

                    Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    Gcm gcm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Uses the same preference file as the other screens. goMain later reads the saved
        // credentials and the push token from it.
        prefs = getSharedPreferences("m2comm", Activity.MODE_PRIVATE);

        gcm = new Gcm(this);
        gcm.ConnectGCM();

        DBHelper dbHelper;
        dbHelper = new DBHelper(this, "m2comm.sqlite", null, 1);
        db = dbHelper.getWritableDatabase();
        // IF NOT EXISTS lets this statement run on every launch without error once the table
        // exists. The database is closed right after, so this screen only prepares the schema.
        db.execSQL("CREATE table if not exists research (sid integer primary key autoincrement, " +
                "research_gubun text, " +
                "patient text, " +
                "type integer, " +
                "val1 REAL, " +
                "val2 REAL, " +
                "val3 REAL, " +
                "val4 REAL, " +
                "val5 REAL, " +
                "val6 REAL, " +
                "val7 REAL, " +
                "val8 REAL, " +
                "result REAL, " +
                "backup TEXT, " +
                "time REAL, " +
                "memo text)");

        db.close();

        // The server reply is compared as plain text with BuildConfig.VERSION_NAME, e.g. "1.0.8".
        // Only an exact match skips the update dialog; any other text counts as a newer release.
        AndroidNetworking.get("http://updates.example/check/android_version_check.php?code=oldassessment")
                .setPriority(Priority.LOW)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("returnResponse", s);
                        if (BuildConfig.VERSION_NAME.equals(s)) {
                            // A Handler built with no arguments binds to the calling thread's
                            // looper. The one-second delay keeps the intro screen up before goMain
                            // runs.
                            new Handler().postDelayed(new goMain(), 1000);
                        } else {
                            new MaterialDialog.Builder(activity)
                                    .title("알림")
                                    .content("새로운 버전이 출시 되었습니다.")
                                    .negativeText("취소")
                                    .theme(Theme.LIGHT)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            new Handler().postDelayed(new goMain(), 1000);
                                        }
                                    })
                                    .positiveText("업데이트")
                                    .theme(Theme.LIGHT)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            // Opens the store listing for this package and closes
                                            // the intro screen. goMain is not run on this path.
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.veltanor.oldassessment"));
                                            startActivity(i);
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed version check does not stop start-up; it continues exactly as
                        // if the versions matched.
                        new Handler().postDelayed(new goMain(), 1000);
                    }
                });

    }

    /**
     * Chooses between automatic login and the login screen, using the credentials LoginActivity
     * saves under "idea" and "password".
     */
    private class goMain implements Runnable {
        @Override
        public void run() {
            idea = prefs.getString("idea", null);
            password = prefs.getString("password", null);

            // If either value is missing, e.g. before any successful login has stored them, the
            // app goes straight to LoginActivity with no network call.
            if (idea == null || password == null) {
                Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                // The HTTP client call blocks, so it runs on its own thread. Results reach the
                // main thread only through handle.
                mThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            String url = Global.URL + "login.php";
                            HttpClient client = new DefaultHttpClient();
                            HttpPost post = new HttpPost(url);
                            Vector<NameValuePair> nameValues = new Vector<NameValuePair>();
                            nameValues.add(new BasicNameValuePair("id", idea));
                            nameValues.add(new BasicNameValuePair("pw", password));
                            nameValues.add(new BasicNameValuePair("device", "android"));
                            // An empty string is sent when no push token has been stored in these
                            // preferences yet.
                            nameValues.add(new BasicNameValuePair("token", prefs.getString(Gcm.PROPERTY_REG_ID, "")));
                            nameValues.add(new BasicNameValuePair("deviceid", deviceId));

                            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValues, "UTF-8");
                            post.setEntity(formEntity);

                            HttpResponse res = client.execute(post);
                            HttpEntity resEntity = res.getEntity();

                            // Only a response that has a body is passed on to handle.
                            if (resEntity != null) {
                                strRes = new String(EntityUtils.toByteArray(resEntity), "UTF-8");
                                handle.sendEmptyMessage(1);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Posted through handle so the navigation to LoginActivity runs on the
                            // main thread rather than on this worker thread.
                            handle.post(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(IntroActivity.this, LoginActivity.class));
                                    finish();
                                }
                            });
                        }
                    }
                };
                mThread.start();
            }

        }
    }
}
