/*
 * Changes the signed-in user's password: pw3 holds the current password, pw1 the new one and pw2
 * its confirmation. After local checks, submit sends the saved id with both passwords to
 * user_update.php through HttpAsyncTask. The reply is forwarded to handle as a message with what
 * set to 2. A reply of "Y" saves the new password to preferences, so later automatic logins use
 * it, and closes the screen; any other reply shows a toast.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanor.module.Global;
import com.veltanor.module.HttpAsyncTask;
import com.veltanor.module.HttpInterface;
import com.veltanor.module.HttpParam;

public class PWInfoActivity extends Activity implements View.OnClickListener {

    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    String id, password;
    EditText pw1, pw2, pw3;

    ImageView back;

    TextView submit;

    InputMethodManager imm;

    /**
     * Created during activity construction on the main thread, so toasts and finish() run there.
     * Messages whose what is anything other than 2 are ignored.
     */
    public final Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 2){
                if(((String) msg.obj).equals("Y")) {
                    Toast.makeText(PWInfoActivity.this, "수정이 완료되었습니다.", Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor editor = prefs.edit();
                    // An empty pw1 leaves the stored password unchanged. For example, a successful
                    // update with only pw3 filled keeps the old saved value.
                    if (pw1.length() > 0)
                        editor.putString("password", pw1.getText().toString());
                    editor.commit();

                    finish();
                }
                else
                    Toast.makeText(PWInfoActivity.this, "비밀번호를 확인해주세요.", Toast.LENGTH_SHORT).show();

            }
        }
    };

    LinearLayout bg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwinfo);

        prefs = getSharedPreferences("m2comm", Activity.MODE_PRIVATE);
        editor = prefs.edit();

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        pw1 = (EditText)findViewById(R.id.pw1);
        pw2 = (EditText)findViewById(R.id.pw2);
        pw3 = (EditText)findViewById(R.id.pw3);

        back = (ImageView)findViewById(R.id.back);
        submit = (TextView)findViewById(R.id.submit);

        bg = (LinearLayout)findViewById(R.id.bg);

        bg.setOnClickListener(this);
        submit.setOnClickListener(this);
        back.setOnClickListener(this);

        // Read once when the screen opens; the id comes from the "idea" key that LoginActivity
        // saves.
        id = prefs.getString("idea", null);
        password = prefs.getString("password", null);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bg:
                imm.hideSoftInputFromWindow(pw1.getWindowToken(),0);
                break;
            case R.id.submit:
                // The current password is required, and no request is sent without it.
                if(pw3.length() == 0){
                    Toast.makeText(this, "기존 비밀번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The new password must match its confirmation only when one is given. An empty
                // pw1 skips this check, and the request goes out with an empty new_pw.
                if(pw1.getText().toString().length() > 0 && !pw1.getText().toString().equals(pw2.getText().toString())){
                    Toast.makeText(this, "변경할 비밀번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                HttpAsyncTask task = new HttpAsyncTask(this, new HttpInterface() {
                    @Override
                    public void onResult(String result) {
                        // The reply is wrapped in a message so that handle processes it on its own
                        // main-thread looper.
                        Message msg = Message.obtain();
                        msg.obj = result;
                        msg.what = 2;
                        handle.sendMessage(msg);
                    }
                });

                Log.d("NetLog","url: "+Global.URL + "user_update.php");
                // Prefixing with "" turns a null id, when nothing was saved under "idea", into the
                // text "null".
                task.execute(new HttpParam("url", Global.URL + "user_update.php"),
                        new HttpParam("id", "" + id),
                        new HttpParam("new_pw", "" + pw1.getText().toString()),
                        new HttpParam("pw", "" + pw3.getText().toString()));

                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
