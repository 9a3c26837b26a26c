/*
 * Signs a user in by posting the typed id and password, plus device details and the stored push
 * token, to login.php on a background thread. The reply lands in strRes, and handle parses it on
 * the main thread. Approved accounts have their credentials and profile saved to preferences and
 * go to MainActivity. Unapproved accounts, unparseable replies and connection failures only show a
 * toast and stay on this screen. The saved "idea" and "password" values are what IntroActivity
 * later uses for automatic login, and links lead to ID search, password search and sign-up.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class LoginActivity extends Activity {

    SharedPreferences prefs;

    EditText idea, pw;
    TextView login;
    TextView idsearch, pwsearch;
    ImageView sign;

    Thread mThread;

    LinearLayout bg;
    InputMethodManager imm;

    String strRes;

    /**
     * Bound to the main thread because the activity is constructed there. The worker thread only
     * sends a message; this handler does all parsing, storage and navigation.
     */
    final Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Log.d("AppLog", strRes);

                JSONObject jsonObj = new JSONObject(strRes);
                // An app_YN of "N" keeps the user here with a toast and saves nothing, so no
                // automatic login is set up for that account.
                if (jsonObj.getString("app_YN").equals("N")) {
                    Toast.makeText(LoginActivity.this, "App 사용허가를 받으셔야 이용 가능합니다.", Toast.LENGTH_LONG).show();
                } else {
                    SharedPreferences.Editor editor = prefs.edit();

                    // The id and password are read from the fields at the moment the reply is
                    // handled. They are stored so IntroActivity and PWInfoActivity can read them
                    // later.
                    editor.putString("idea", idea.getText().toString());
                    editor.putString("password", pw.getText().toString());
                    editor.putString("sid", jsonObj.getString("sid"));
                    editor.putString("name", jsonObj.getString("name"));
                    editor.putString("phone", jsonObj.getString("phone"));
                    editor.putString("office", jsonObj.getString("office"));
                    editor.putString("email", jsonObj.getString("email"));
                    editor.putString("app_YN", jsonObj.getString("app_YN"));
                    editor.putString("research_YN", jsonObj.getString("research_YN"));
                    // commit writes synchronously, so every value is saved before MainActivity
                    // starts.
                    editor.commit();

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            } catch (JSONException e) {
                // Reached when the reply is not JSON or lacks any key read above, since getString
                // throws for a missing key. Nothing is saved in that case.
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, "입력하신 정보가 올바르지 않습니다.", Toast.LENGTH_LONG).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        prefs = getSharedPreferences("m2comm", Activity.MODE_PRIVATE);

        idea = findViewById(R.id.idea);
        pw = findViewById(R.id.pw);

        login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new thread is started for each tap to run the blocking HTTP call. strRes is
                // assigned before the message is sent, so handle reads the finished reply.
                mThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            String url = Global.URL + "login.php";
                            HttpClient client = new DefaultHttpClient();
                            HttpPost post = new HttpPost(url);
                            Vector<NameValuePair> nameValues = new Vector<NameValuePair>();
                            nameValues.add(new BasicNameValuePair("id", idea.getText().toString()));
                            nameValues.add(new BasicNameValuePair("pw", pw.getText().toString()));
                            nameValues.add(new BasicNameValuePair("device", "android"));
                            // Falls back to an empty string when no push token has been stored in
                            // these preferences.
                            nameValues.add(new BasicNameValuePair("token", prefs.getString(Gcm.PROPERTY_REG_ID, "")));
                            nameValues.add(new BasicNameValuePair("deviceid", deviceId));

                            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValues, "UTF-8");
                            post.setEntity(formEntity);

                            HttpResponse res = client.execute(post);
                            HttpEntity resEntity = res.getEntity();

                            Log.d("NetLog", "resEntity: "+resEntity);

                            // Only a response that has a body is passed on to handle.
                            if (resEntity != null) {
                                strRes = new String(EntityUtils.toByteArray(resEntity), "UTF-8");

                                Log.d("NetLog", "strRes: "+strRes);

                                handle.sendEmptyMessage(1);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The toast is posted through handle because a Toast needs a thread
                            // with a Looper, and this worker thread has none.
                            handle.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LoginActivity.this, "서버에 연결할 수 없습니다.", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                };
                mThread.start();
            }
        });

        idsearch = findViewById(R.id.idsearch);
        idsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each link starts the next screen and then finishes this one, so onDestroy runs
                // on the way out.
                Intent intent = new Intent(LoginActivity.this, IDSearchActivity.class);
                startActivity(intent);
                finish();
            }
        });

        pwsearch = findViewById(R.id.pwsearch);
        pwsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, PWSearchActivity.class);
                startActivity(intent);
                finish();
            }
        });

        sign = findViewById(R.id.sign);
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SignActivity.class);
                startActivity(intent);
                finish();
            }
        });

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        bg = findViewById(R.id.bg);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(idea.getWindowToken(), 0);
            }
        });
    }

    /**
     * finishAffinity also closes any activities below this one in the task. Leaving the login
     * screen, by back or by moving on, therefore leaves no earlier screen to return to.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishAffinity();
    }
}
