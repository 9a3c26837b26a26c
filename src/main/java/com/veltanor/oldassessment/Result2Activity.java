/*
 * Shows the result of a seven-item assessment passed in through Intent extras: the total score, a
 * text interpretation and, in research mode, a study picker and a patient-number field. Research
 * mode comes from the "research_YN" preference. When it is on, the study list is fetched from the
 * server as JSON and kept in the parallel arrays items and item2. Saving writes one row to the
 * local SQLite "research" table, posts the same scores to the server on a background thread, then
 * confirms with a dialog and returns to Sub2Activity. A "resultYN" extra hides the replay, save
 * and research controls.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanor.module.DBHelper;
import com.veltanor.module.Global;
import com.veltanor.module.HttpAsyncTask;
import com.veltanor.module.HttpInterface;
import com.veltanor.module.HttpParam;

import java.io.IOException;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class Result2Activity extends Activity implements View.OnClickListener {

    SQLiteDatabase db;
    SharedPreferences prefs;
    /**
     * Total score from the "sum" extra. It defaults to 0 when absent, which shows the "≤ 5"
     * message.
     */
    int sum = 0;
    TextView sum_text;
    TextView info_text;
    Spinner edit1;
    /**
     * items holds the study names shown in the spinner and item2 the matching server ids at the
     * same index. Both stay null until the server answers in research mode, and save checks item2
     * for null.
     */
    String[] items, item2;
    ArrayAdapter<String> adapter;
    EditText edit2;
    TextView textbox;
    ImageView replay, sum_image, save, result;
    LinearLayout bg, bg2;
    ImageView home;
    String research_YN;
    LinearLayout show_research;

    /**
     * Per-item answers from the extras "check1" to "check7", each 0 when missing. They are saved
     * as val1 to val7 both locally and on the server.
     */
    int check1, check2, check3, check4, check5, check6, check7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result2);

        // This preference file supplies both research_YN and the "sid" sent with every request.
        prefs = getSharedPreferences("m2comm", MODE_PRIVATE);

        Intent intent = getIntent();
        sum = intent.getIntExtra("sum", 0);
        check1 = intent.getIntExtra("check1", 0);
        check2 = intent.getIntExtra("check2", 0);
        check3 = intent.getIntExtra("check3", 0);
        check4 = intent.getIntExtra("check4", 0);
        check5 = intent.getIntExtra("check5", 0);
        check6 = intent.getIntExtra("check6", 0);
        check7 = intent.getIntExtra("check7", 0);

        textbox = (TextView) findViewById(R.id.textbox);

        replay = (ImageView) findViewById(R.id.replay);
        replay.setOnClickListener(this);
        bg = (LinearLayout) findViewById(R.id.bg);
        bg.setOnClickListener(this);
        bg2 = (LinearLayout) findViewById(R.id.bg2);
        bg2.setOnClickListener(this);
        save = (ImageView) findViewById(R.id.save);
        save.setOnClickListener(this);
        result = (ImageView) findViewById(R.id.result);
        result.setOnClickListener(this);
        research_YN = prefs.getString("research_YN", "N");
        home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(this);
        show_research = findViewById(R.id.show_research);

        // In non-research mode no request is made and the study panel is hidden.
        if (research_YN.equals("N")){
            textbox.setText("ㆍ환자번호를 입력하세요");
            show_research.setVisibility(View.GONE);
        } else{
            // Sends the stored "sid", or an empty string if none is stored, to gubun.php. onResult
            // then replaces the spinner's adapter with the reply's names.
            new HttpAsyncTask(Result2Activity.this, new HttpInterface() {
                @Override
                public void onResult(String result) {
                    try {
                        Log.d("debuglog", result);
                        // Expects an array of objects with "name" and "sid". For example, two
                        // objects give items {name0, name1} and item2 {sid0, sid1}.
                        JSONArray jsonArray = new JSONArray(result);
                        items = new String[jsonArray.length()];
                        item2 = new String[jsonArray.length()];

                        for (int i=0; i<jsonArray.length(); i++) {
                            items[i] = jsonArray.getJSONObject(i).getString("name");
                            item2[i] = jsonArray.getJSONObject(i).getString("sid");
                        }

                    } catch (JSONException e) {
                        // Any parse failure, including a missing key partway through the loop,
                        // falls back to one placeholder entry with id "0". A reply that doesn't
                        // parse still leaves one selectable entry.
                        items = new String[1];
                        item2 = new String[1];
                        items[0] = "선택해 주세요";
                        item2[0] = "0";
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(Result2Activity.this, android.R.layout.simple_spinner_item, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    edit1.setAdapter(adapter);
                }
            }).execute(new HttpParam("url", Global.URL + "gubun.php"), new HttpParam("sid", "" + prefs.getString("sid", "")));
        }


        home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(this);

        //spinner
        String[] item = {"임상연구 A", "임상연구 B", "임상연구 C"};
        this.adapter = new ArrayAdapter<String>(this, R.layout.search_item);

        // Until the server reply arrives, and permanently in non-research mode, the spinner shows
        // this fixed three-label list. While it is shown, item2 is still null.
        edit1 = (Spinner)findViewById(R.id.edit1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        edit1.setAdapter(adapter);

        edit2 = (EditText)findViewById(R.id.edit2);
        info_text = (TextView) findViewById(R.id.info_text);
        // Worked threshold: a sum of 5 gives the full-assessment message, while 6 or more gives
        // the normal message. The text set here is later saved as the memo column.
        if (sum < 6) {
            info_text.setText("Score ≤ 5 recommends full geriatric assessment.");
        }else {
            info_text.setText("Score ≥ 6 is normal.");
        }
        sum_text = (TextView) findViewById(R.id.sum_text);
        sum_text.setText(sum+"");

        // This runs after the research check, so it hides the study panel even in research mode.
        boolean resultYN = intent.getBooleanExtra("resultYN", false);
        if (resultYN) {
            replay.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
            show_research.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.home :
                finish();
                break;

            // Restarts the assessment. CLEAR_TOP closes activities above an existing Sub2Activity
            // in the task instead of stacking a new one on top.
            case R.id.replay:
                Intent intent = new Intent(Result2Activity.this, Sub2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.bg:
            case R.id.bg2:
                // Tapping either background layout hides the soft keyboard opened for the patient
                // field.
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit2.getWindowToken(), 0);
                break;
            case R.id.result:
                // Opens ResultActivity with type 2, the same type code stored with each saved
                // record.
                Intent intent2 = new Intent(this,ResultActivity.class);
                intent2.putExtra("type",2);
                startActivity(intent2);
                break;
            case R.id.save:

                // A patient number and a study from the server's list are required only in
                // research mode. Otherwise an empty patient string is stored as is.
                if (research_YN.equals("Y") && (edit2.getText().toString().equals("") || item2 == null || edit1.getSelectedItem() == null)) {
                    Toast.makeText(this, "모든 값을 입력해주세요", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // A fresh helper is opened for each save and closed after the insert, so no
                    // database handle stays open between clicks.
                    db = new DBHelper(Result2Activity.this, "m2comm.sqlite", null, 1).getWritableDatabase();
                    // values are bound as arguments, not concatenated into the SQL text
                    String query = "insert into "
                            + "research (research_gubun, patient, backup, type, val1, val2, val3, val4, val5, val6, val7, val8, result, time, memo) values "
                            + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    // Values must follow the column order. research_gubun is the shown study name,
                    // or empty outside research mode. backup is "Y" or "N", and val8 is left empty
                    // because there are only seven items. The result column gets the sum, time
                    // holds epoch milliseconds as text, and memo holds the interpretation.
                    db.execSQL(query, new Object[]{
                            research_YN.equals("Y") ? edit1.getSelectedItem().toString() : "",
                            edit2.getText().toString(),
                            research_YN.equals("Y") ? "Y" : "N",
                            "2", "" + check1, "" + check2, "" + check3, "" + check4, "" + check5, "" + check6, "" + check7, "",
                            "" + sum, "" + System.currentTimeMillis(), info_text.getText().toString()});
                    db.close();


                    // The upload runs off the main thread because a blocking HTTP call on the main
                    // thread throws NetworkOnMainThreadException. Failures are only printed, and
                    // the local row stays in any case.
                    Thread th = new Thread() {
                        public void run() {
                            try {
                                String url = Global.URL + "insert_research.php";
                                HttpPost httpPost = new HttpPost(url);
                                HttpClient httpClient = new DefaultHttpClient();

                                //add parameters
                                Vector<BasicNameValuePair> params = new Vector<BasicNameValuePair>();
                                params.add(new BasicNameValuePair("sid", "" + prefs.getString("sid", "")));
                                // Outside research mode gubun and patient are omitted from the
                                // upload, whereas the local insert stores them as empty strings.
                                if (research_YN.equals("Y")) {
                                    // Sends the server id at the spinner's selected index rather
                                    // than the displayed name. This relies on items and item2
                                    // having the same length and order.
                                    params.add(new BasicNameValuePair("gubun", "" + item2[edit1.getSelectedItemPosition()]));
                                    params.add(new BasicNameValuePair("patient", "" + edit2.getText().toString()));
                                }
                                params.add(new BasicNameValuePair("type", "2"));
                                params.add(new BasicNameValuePair("val1", "" + check1));
                                params.add(new BasicNameValuePair("val2", "" + check2));
                                params.add(new BasicNameValuePair("val3", "" + check3));
                                params.add(new BasicNameValuePair("val4", "" + check4));
                                params.add(new BasicNameValuePair("val5", "" + check5));
                                params.add(new BasicNameValuePair("val6", "" + check6));
                                params.add(new BasicNameValuePair("val7", "" + check7));
                                params.add(new BasicNameValuePair("sum", "" + sum));

                                // Parameters are form-encoded as UTF-8 so that non-ASCII patient
                                // text is sent intact.
                                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                                httpClient.execute(httpPost);
                                httpClient.getConnectionManager().shutdown();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    th.start();

                    // The dialog appears right after the thread starts, without waiting for the
                    // upload. It can only be closed with OK, which returns to Sub2Activity the
                    // same way replay does.
                    new AlertDialog.Builder(Result2Activity.this)
                            .setTitle(getString(R.string.app_name))
                            .setMessage("저장되었습니다.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Result2Activity.this, Sub2Activity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                }
                    break;
        }
    }

    /**
     * Opens a fixed web page in an external viewer. NEW_TASK starts the viewer in its own task.
     */
    public void goToLink(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pubmed.ncbi.nlm.nih.gov/26401951/"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); startActivity(intent);    }
}
