/*
 * Looks up a user's login ID from a name and an email address split over two fields, by sending
 * them to the server's id_search.php through HttpAsyncTask. A reply of "-1" keeps the user on this
 * screen with a toast. Any other reply is taken as the ID and shown in a dialog, and confirming
 * the dialog returns to LoginActivity. The back button also returns to LoginActivity, and tapping
 * the background hides the soft keyboard.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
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

public class IDSearchActivity extends Activity {

    SharedPreferences prefs;
    EditText name, email1, email2;
    TextView okea;
    ImageView back;

    LinearLayout bg;
    InputMethodManager imm;

    LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idsearch);

        name = (EditText)findViewById(R.id.name);
        email1 = (EditText)findViewById(R.id.email1);
        email2 = (EditText)findViewById(R.id.email2);

        okea = (TextView)findViewById(R.id.okea);
        okea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback compares the raw reply text: only exactly "-1" counts as no match,
                // and every other string, including an empty one, goes to the dialog branch.
                HttpAsyncTask task = new HttpAsyncTask(IDSearchActivity.this, new HttpInterface() {
                    @Override
                    public void onResult(String result) {
                        if(result.equals("-1"))
                            Toast.makeText(IDSearchActivity.this, "성함, 이메일을 확인해주세요", Toast.LENGTH_SHORT).show();
                        else{

                            // The reply is placed inside HTML so the ID shows in red bold.
                            // setCancelable(false) means back or an outside tap cannot dismiss the
                            // dialog, so OK is the only way on, and OK replaces this screen with
                            // LoginActivity.
                            new AlertDialog.Builder(IDSearchActivity.this).setTitle(getString(R.string.app_name))
                                    .setMessage( Html.fromHtml("인증이 완료되었습니다. <br>등록된 아이디는 <font color='#ff0000'><b>" + result + "</b></font>입니다."))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(IDSearchActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                        }
                    }
                });
                task.execute(new HttpParam("url", Global.URL + "id_search.php"),
                        new HttpParam("name", name.getText().toString()),
                        new HttpParam("email", email1.getText().toString() + "@" +  email2.getText().toString()));
            }
        });
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IDSearchActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        bg = findViewById(R.id.bg);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every view in the window shares the same window token, so the name field's token
                // hides the keyboard whichever field has focus.
                imm.hideSoftInputFromWindow(name.getWindowToken(),0);
            }
        });
    }
}
