/*
 * Settings screen that shows and toggles the server-side push setting, clears the stored login on
 * logout, and opens the user info, password and result screens. onCreate asks get_push.php for the
 * current state. YN and the switch image follow each server reply, and a tap on the switch sends
 * the opposite of YN to set_push.php. Every request is keyed by the sid held in the m2comm
 * preferences.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanor.module.Global;
import com.veltanor.module.HttpAsyncTask;
import com.veltanor.module.HttpInterface;
import com.veltanor.module.HttpParam;

public class SetActivity extends Activity implements View.OnClickListener{
    ImageView back, push;
    LinearLayout user, password, result;
    TextView logout;
    SharedPreferences prefs;

    /**
     * The push state shown by the switch; set from the server's reply when the screen opens.
     */
    boolean YN = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        prefs = getSharedPreferences("m2comm", MODE_PRIVATE);

        push = (ImageView)findViewById(R.id.push);
        push.setOnClickListener(this);
        logout = (TextView)findViewById(R.id.logout);
        logout.setOnClickListener(this);
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        user = (LinearLayout)findViewById(R.id.user);
        user.setOnClickListener(this);
        password = (LinearLayout)findViewById(R.id.password);
        password.setOnClickListener(this);
        result = (LinearLayout)findViewById(R.id.result);
        result.setOnClickListener(this);

        // The switch image and YN start from the push state the server holds.
        HttpAsyncTask task = new HttpAsyncTask(this, new HttpInterface() {
            @Override
            public void onResult(String str) {
                // Any reply other than exactly Y counts as off.
                YN = str.equals("Y");
                push.setImageResource(YN ? R.drawable.btn_on : R.drawable.btn_off);
            }
        });
        task.execute(
                new HttpParam("url", Global.URL+"get_push.php"),
                new HttpParam("sid", ""+prefs.getString("sid", ""))
        );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.logout:
                // putString with a null value removes the key. commit writes the changes
                // synchronously before the login screen is started.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("idea", null);
                editor.putString("password", null);
                editor.putString("sid", null);
                editor.putString("name", null);
                editor.putString("sid", null);
                editor.putString("name", null);
                editor.putString("phone", null);
                editor.putString("office", null);
                editor.putString("email", null);
                editor.putString("app_YN", null);
                editor.putString("research_YN", null);
                editor.commit();

                Intent intent = new Intent(this, LoginActivity.class);
                // If a LoginActivity already runs in this task, the activities above it are
                // finished and it is brought to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.push:
                HttpAsyncTask task = new HttpAsyncTask(this, new HttpInterface() {
                    @Override
                    public void onResult(String str) {
                        // The switch follows the server's answer rather than the value that was
                        // asked for, so any reply other than Y leaves it off.
                        if(str.equals("Y")) {
                            YN = true;
                            push.setImageResource(R.drawable.btn_on);
                        }
                        else {
                            YN = false;
                            push.setImageResource(R.drawable.btn_off);
                        }
                    }
                });
                // The request asks for the opposite of the current YN. Until the first reply
                // arrives YN keeps its initial true, so an early tap asks for N.
                if(YN) {
                    task.execute(
                            new HttpParam("url", Global.URL + "set_push.php"),
                            new HttpParam("sid", "" + prefs.getString("sid", "")),
                            new HttpParam("push", "N")
                    );
                } else {
                    task.execute(
                            new HttpParam("url", Global.URL + "set_push.php"),
                            new HttpParam("sid", "" + prefs.getString("sid", "")),
                            new HttpParam("push", "Y")
                    );
                }
                break;

            case R.id.user:
                Intent intent2 = new Intent(this, UserInfoActivity.class);
                // As with the other screens opened here, CLEAR_TOP reuses an existing instance in
                // the task and finishes the activities above it.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                break;

            case R.id.result:
                Intent intent3 = new Intent(this, ResultActivity.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent3.putExtra("type", 1);
                startActivity(intent3);
                break;

            case R.id.password:
                Intent intent4 = new Intent(this, PWInfoActivity.class);
                intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent4);
                break;
        }
    }
}
