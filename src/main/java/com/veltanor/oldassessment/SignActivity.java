/*
 * Runs a sign-up screen: two web views show remote pages, four image toggles record consent, and a
 * form collects account and contact fields. Submit checks the consents and then the fields in a
 * fixed order, stopping at the first failure with a toast. If all pass, it posts the values
 * through HttpAsyncTask. The reply is handed to the handle Handler as a Message with what set to
 * 1. A reply containing "sid:" saves the form into the "m2comm" preferences through the shared
 * editor, then opens MainActivity; any other reply is shown as a toast.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanor.module.Gcm;
import com.veltanor.module.Global;
import com.veltanor.module.HttpAsyncTask;
import com.veltanor.module.HttpInterface;
import com.veltanor.module.HttpParam;

public class SignActivity extends Activity implements View.OnClickListener {

    /**
     * These fields are read twice, at submit and again when the reply arrives, so edits made in
     * between change what gets saved but not what was sent.
     */
    EditText idea, pw1, pw2, name, office, phone1, phone2, phone3, email1, email2;
    TextView submit;
    LinearLayout bg;
    ImageView back, check, check2, check3, check4;
    /**
     * All four start false, so every consent must be tapped on once before submit can pass its
     * first checks.
     */
    boolean Bcheck = false, Bcheck2 = false, Bcheck3 = false, Bcheck4 = false;

    WebView webView1, webView2;

    /**
     * The editor is created once in onCreate and reused by the handler, which commits it only on a
     * successful reply.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign);

        // The push token sent at submit is read from this same preferences file under
        // Gcm.PROPERTY_REG_ID.
        prefs = getSharedPreferences("m2comm", Context.MODE_PRIVATE);
        editor = prefs.edit();

        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        idea = (EditText) findViewById(R.id.idea);
        pw1 = (EditText) findViewById(R.id.pw1);
        pw2 = (EditText) findViewById(R.id.pw2);
        name = (EditText) findViewById(R.id.name);
        office = (EditText) findViewById(R.id.office);
        phone1 = (EditText) findViewById(R.id.phone1);
        phone2 = (EditText) findViewById(R.id.phone2);
        phone3 = (EditText) findViewById(R.id.phone3);
        email1 = (EditText) findViewById(R.id.email1);
        email2 = (EditText) findViewById(R.id.email2);

        back = (ImageView) findViewById(R.id.back);
        check = (ImageView) findViewById(R.id.check);
        check2 = (ImageView) findViewById(R.id.check2);
        check3 = (ImageView) findViewById(R.id.check3);
        check4 = (ImageView) findViewById(R.id.check4);
        submit = (TextView) findViewById(R.id.submit);

        bg = (LinearLayout) findViewById(R.id.bg);

        webView1 = (WebView) findViewById(R.id.webview1);
        // A scale of 100 starts the page at 100 percent, with horizontal scrolling hidden.
        webView1.setInitialScale(100);
        webView1.setHorizontalScrollBarEnabled(false);

        webView2 = (WebView) findViewById(R.id.webview2);
        webView2.setInitialScale(100);
        webView2.setHorizontalScrollBarEnabled(false);

        WebSettings settings1 = webView1.getSettings();
        WebSettings settings2 = webView2.getSettings();

        setWebView(settings1);
        setWebView(settings2);

        // The current time in milliseconds is appended as preventcashing, so each load uses a
        // different query string.
        webView1.loadUrl("http://terms.example/oldman/agree3.php?preventcashing="+System.currentTimeMillis());
        webView2.loadUrl("http://terms.example/oldman/agree4.php?preventcashing="+System.currentTimeMillis());

        check.setOnClickListener(this);
        check2.setOnClickListener(this);
        check3.setOnClickListener(this);
        check4.setOnClickListener(this);

        bg.setOnClickListener(this);
        submit.setOnClickListener(this);

        back.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs on every destruction, including after the finish() calls in the back and
        // success paths.
        finishAffinity();
    }


    @Override
    public void onClick(View v) {
        // Each tap is dispatched by view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.check:
                // Each toggle flips its flag and its image together, so the image always shows the
                // flag's state.
                if(Bcheck) {
                    check.setImageResource(R.drawable.check_off);
                    Bcheck = false;
                }
                else {
                    check.setImageResource(R.drawable.check_on);
                    Bcheck = true;
                }
                break;
            case R.id.check2:
                if(Bcheck2) {
                    check2.setImageResource(R.drawable.check_off);
                    Bcheck2 = false;
                }
                else {
                    check2.setImageResource(R.drawable.check_on);
                    Bcheck2 = true;
                }
                break;
            case R.id.check3:
                if(Bcheck3) {
                    check3.setImageResource(R.drawable.check_off);
                    Bcheck3 = false;
                }
                else {
                    check3.setImageResource(R.drawable.check_on);
                    Bcheck3 = true;
                }
                break;
            case R.id.check4:
                if(Bcheck4) {
                    check4.setImageResource(R.drawable.check_off);
                    Bcheck4 = false;
                }
                else {
                    check4.setImageResource(R.drawable.check_on);
                    Bcheck4 = true;
                }
                break;
            case R.id.submit:
                // Only the first failing check shows a message, because each one returns; the four
                // consents are checked before any field.
                if(!Bcheck) {
                    Toast.makeText(SignActivity.this, "개인정보의 수집 및 이용에 대한 동의에 체크해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!Bcheck2) {
                    Toast.makeText(SignActivity.this, "개인정보의 취급 위탁에 동의 체크해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!Bcheck3) {
                    Toast.makeText(SignActivity.this, "민감정보 수집 및 이용에 대한 동의에 체크해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!Bcheck4) {
                    Toast.makeText(SignActivity.this, "연구데이터 이용에 대한 동의에 체크해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The check is only for an empty field; a value of just spaces still passes.
                if(idea.getText().length() < 1) {
                    Toast.makeText(SignActivity.this, "아이디를 입력해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(pw1.getText().length() < 1 || pw2.getText().length() < 1) {
                    Toast.makeText(SignActivity.this, "비밀번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The two passwords are compared as exact strings, only after both were found
                // non-empty.
                if(!pw1.getText().toString().equals(pw2.getText().toString())) {
                    Toast.makeText(SignActivity.this, "비밀번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(name.getText().length() < 1) {
                    Toast.makeText(SignActivity.this, "성함을 입력해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(office.getText().length() < 1) {
                    Toast.makeText(SignActivity.this, "소속을 입력해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The three phone parts are later joined with no separator, for example "010",
                // "1234", "5678" become "01012345678".
                if(phone1.getText().length() < 1 || phone2.getText().length() < 1 || phone3.getText().length() < 1) {
                    Toast.makeText(SignActivity.this, "휴대폰번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(email1.getText().length() < 1 || email2.getText().length() < 1) {
                    Toast.makeText(SignActivity.this, "Email을 입력해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The callback does not touch the views itself; it wraps the reply in a Message
                // with what 1 and sends it to handle.
                new HttpAsyncTask(SignActivity.this, new HttpInterface() {
                    @Override
                    public void onResult(String result) {
                        Message msg = Message.obtain();
                        msg.obj = result;
                        msg.what = 1;
                        // The message is delivered through handle, and handleMessage acts only on
                        // what 1.
                        handle.sendMessage(msg);
                    }
                }).execute(new HttpParam("url", Global.URL+"sign.php")
                        , new HttpParam("idea", ""+idea.getText())
                        , new HttpParam("password", ""+pw1.getText())
                        , new HttpParam("name", ""+name.getText())
                        , new HttpParam("office", ""+office.getText())
                        , new HttpParam("phone", ""+phone1.getText()+phone2.getText()+phone3.getText())
                        , new HttpParam("device", "android")
                        , new HttpParam("token", ""+prefs.getString(Gcm.PROPERTY_REG_ID, ""))
                        , new HttpParam("deviceid", ""+Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                        , new HttpParam("email", ""+email1.getText()+"@"+email2.getText())

                );
                // The "url" parameter names the endpoint Global.URL plus "sign.php". The other
                // parameters are the form values, turned into strings by the "" prefix. The token
                // defaults to "" if none is stored.
                break;

            case R.id.bg:
                // Any view's window token works here, since all views on this screen share one
                // window.
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
                break;
            case R.id.back:
                // Back starts LoginActivity and then finishes this screen.
                Intent go = new Intent(SignActivity.this, LoginActivity.class);
                startActivity(go);
                finish();
                break;
        }
    }

    /**
     * Applied to both web views: JavaScript is on, the cache is bypassed, and wide viewport with
     * overview mode fits the page to the view's width.
     */
    private void setWebView(WebSettings settings) {
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    // A reply containing "sid:<id>" means the sign-up succeeded; anything else is shown as an error
    public final Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if(msg.what == 1) {
                String str = (String)msg.obj;
                // The marker may appear anywhere in the reply. split(":") takes the text after the
                // first colon up to the next one, so "sid:42" stores "42".
                if(str.contains("sid:")) {
                    editor.putString("idea", ""+idea.getText());
                    editor.putString("password", ""+pw1.getText());
                    editor.putString("name", ""+name.getText());
                    editor.putString("office", ""+office.getText());
                    editor.putString("phone", ""+phone1.getText()+phone2.getText()+phone3.getText());
                    editor.putString("email", ""+email1.getText()+"@"+email2.getText());
                    // These two flags are always stored as "Y" and "N" on sign-up, whatever the
                    // form holds.
                    editor.putString("app_YN", "Y");
                    editor.putString("research_YN", "N");
                    String sid[] = str.split(":");
                    editor.putString("sid", ""+sid[1]);
                    // commit() writes synchronously, so the saved values are in place before
                    // MainActivity starts.
                    editor.commit();
                    Intent go = new Intent(SignActivity.this, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in
                    // the task instead of stacking a second one.
                    go.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(go);
                    finish();
                } else {
                    // A reply without the marker is shown exactly as received, and the form stays
                    // open for another attempt.
                    Toast.makeText(SignActivity.this, str, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
