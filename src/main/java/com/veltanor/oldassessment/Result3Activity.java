/*
 * Shows the result screen for assessment type 3. It reads a score sum and eight check values from
 * the launching Intent and picks one of fifteen fixed result sets: two images, two percentages,
 * two ranges and a memo string. The set is chosen by matching the sum in half steps. Research mode
 * is read from shared preferences; in that mode the screen loads a study list from the server into
 * a spinner and asks for a patient number. Saving writes one row to a local SQLite table, posts
 * the values to the server on a background thread, and shows a dialog that returns to
 * Sub3Activity.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.app.AlertDialog;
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

public class Result3Activity extends Activity implements View.OnClickListener {
    ImageView result1_image, result2_image,home, result, replay, save;
    TextView result1,result2,result3,result4,textbox;
    /**
     * research_YN comes from preferences, and save treats only "Y" as research mode. memo is built
     * in onCreate from the chosen result set and stored with each saved row.
     */
    String research_YN,memo;
    Spinner edit1;
    EditText edit2;
    ArrayAdapter<String> adapter;
    /**
     * Parallel arrays filled by the server callback: items holds the names shown in the spinner
     * and item2 the sid at the same index. item2 stays null until that callback runs, and the
     * research-mode save check relies on this.
     */
    String[] items ,item2;
    /**
     * The sum and the eight checks come from Intent extras, defaulting to 0 when an extra is
     * absent. They are saved unchanged, both locally and to the server.
     */
    double sum = 0;
    double check1, check2, check3, check4, check5, check6, check7, check8;
    SQLiteDatabase db;
    SharedPreferences prefs;
    LinearLayout bg, bg2,show_research;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result3);
        // These preferences supply the research flag and the sid sent with every server request
        // from this screen.
        prefs = getSharedPreferences("m2comm",MODE_PRIVATE);
        Intent intent = getIntent();
        sum = intent.getDoubleExtra("sum",0);
        check1 = intent.getDoubleExtra("check1",0);
        check2 = intent.getDoubleExtra("check2",0);
        check3= intent.getDoubleExtra("check3",0);
        check4 = intent.getDoubleExtra("check4",0);
        check5 = intent.getDoubleExtra("check5",0);
        check6 = intent.getDoubleExtra("check6",0);
        check7 = intent.getDoubleExtra("check7",0);
        check8 = intent.getDoubleExtra("check8",0);

        textbox = (TextView) findViewById(R.id.textbox);
        replay = (ImageView) findViewById(R.id.replay);
        replay.setOnClickListener(this);
        save = (ImageView) findViewById(R.id.save) ;
        save.setOnClickListener(this);
        // When the flag was never stored, the default "N" selects non-research mode. Any other
        // value, not only "Y", takes the branch that loads the study list, but save still handles
        // only "Y" as research.
        research_YN = prefs.getString("research_YN", "N");
        home = (ImageView) findViewById(R.id.home) ;
        home.setOnClickListener(this);
        show_research= (LinearLayout) findViewById(R.id.show_research);

        // Outside research mode the study and patient row is hidden and the prompt asks only for
        // the patient number.
        if(research_YN.equals("N")){
            textbox.setText("ㆍ환자번호를 입력하세요");
            show_research.setVisibility(View.GONE);
        }else {
            // The callback runs after onCreate has returned, so edit1 is already assigned further
            // down when it sets the adapter. Until then the spinner shows the fixed list built
            // below.
            new HttpAsyncTask(Result3Activity.this, new HttpInterface() {
                @Override
                public void onResult(String json) {
                    try {
                        Log.d("hgkim", json);
                        // The response is expected to be a JSON array of objects, each with "name"
                        // and "sid" strings. A missing key or non-array text throws JSONException.
                        JSONArray jsonArray = new JSONArray(json);
                        items = new String[jsonArray.length()]; // Spinner 보여질 text
                        item2 = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            items[i] = jsonArray.getJSONObject(i).getString("name");
                            item2[i] = jsonArray.getJSONObject(i).getString("sid"); // sid
                        }
                    } catch (JSONException e) {
                        // On a parse failure the spinner gets one placeholder entry with sid "0".
                        // item2 is then non-null, so the save check passes and "0" is posted as
                        // gubun.
                        items = new String[1];
                        item2 = new String[1];
                        items[0] = "선택해 주세요";
                        item2[0] = "0";
                    }

                    // This adapter replaces the fixed list. Spinner position i then matches
                    // item2[i], which the server post uses.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Result3Activity.this, android.R.layout.simple_spinner_item, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    edit1.setAdapter(adapter);
                }
            }).execute(new HttpParam("url", Global.URL + "gubun.php"), new HttpParam("sid", "" + prefs.getString("sid", "")));
        }
        bg = (LinearLayout) findViewById(R.id.bg);
        bg.setOnClickListener(this);
        bg2 = (LinearLayout) findViewById(R.id.bg2);
        bg2.setOnClickListener(this);
        home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(this);
        result= (ImageView) findViewById(R.id.result);
        result.setOnClickListener(this);

        // This local array shadows the items field, so the fields items and item2 are untouched
        // here. Until the server callback runs, item2 is null and a research-mode save is refused
        // with the toast.
        String[] items = {"임상연구 A", "임상연구 B", "임상연구 C"};
        adapter = new ArrayAdapter<String>(Result3Activity.this, R.layout.search_item);
        edit1 = (Spinner) findViewById(R.id.edit1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Result3Activity.this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        edit1.setAdapter(adapter);
        edit2 = (EditText) findViewById(R.id.edit2);

        result1_image = (ImageView) findViewById(R.id.result1_image);
        result1= (TextView) findViewById(R.id.result1);
        result2= (TextView) findViewById(R.id.result2);
        result2_image = (ImageView) findViewById(R.id.result2_image);
        result3= (TextView) findViewById(R.id.result3);
        result4= (TextView) findViewById(R.id.result4);

        // sum is compared with exact double values from 0 to 6.5 in steps of 0.5, and each value
        // selects a fixed result set. For example, sum 2.5 shows 4.4 and 15.9, with memo "GPI 2.5/
        // 3 years : 4.4 / 5 years : 15.9".
        if(sum == 0){
            result1_image.setImageResource(R.drawable.tool3_graph1_check1);
            result2_image.setImageResource(R.drawable.tool3_graph2_check1);
            result1.setText("0.7");
            result2.setText("0.0 - 12.6");
            result3.setText("14.7");
            result4.setText("0.0 - 14.7");
            memo = "GPI "+sum + "/ 3 years : 0.7 / 5 years : 14.7";
        }else if(sum == 0.5){
            result1_image.setImageResource(R.drawable.tool3_graph1_check2);
            result2_image.setImageResource(R.drawable.tool3_graph2_check2);
            result1.setText("1.1");
            result2.setText("0.0 - 15.2");
            result3.setText("15.9");
            result4.setText("0.0 - 15.9");
            memo = "GPI "+sum + "/ 3 years : 1.1 / 5 years : 15.9";
        }else if(sum == 1){
            result1_image.setImageResource(R.drawable.tool3_graph1_check3);
            result2_image.setImageResource(R.drawable.tool3_graph2_check3);
            result1.setText("1.5");
            result2.setText("0.0 - 7.7");
            result3.setText("10.1");
            result4.setText("0.4 - 10.1");
            memo = "GPI "+sum + "/ 3 years : 1.5 / 5 years : 10.1";
        }else if(sum == 1.5){
            result1_image.setImageResource(R.drawable.tool3_graph1_check4);
            result2_image.setImageResource(R.drawable.tool3_graph2_check4);
            result1.setText("2.2");
            result2.setText("0.2 - 8.6");
            result3.setText("12.1");
            result4.setText("0.9 - 12.1");
            memo = "GPI "+sum + "/ 3 years : 2.2 / 5 years : 12.1";
        }else if(sum == 2){
            result1_image.setImageResource(R.drawable.tool3_graph1_check5);
            result2_image.setImageResource(R.drawable.tool3_graph2_check5);
            result1.setText("3.1");
            result2.setText("0.7 - 8.1");
            result3.setText("12.7");
            result4.setText("2.6 - 12.7");
            memo = "GPI "+sum + "/ 3 years : 3.1 / 5 years : 12.7";
        }else if(sum == 2.5){
            result1_image.setImageResource(R.drawable.tool3_graph1_check6);
            result2_image.setImageResource(R.drawable.tool3_graph2_check6);
            result1.setText("4.4");
            result2.setText("1.4 - 9.8");
            result3.setText("15.9");
            result4.setText("4.7 - 15.9");
            memo = "GPI "+sum + "/ 3 years : 4.4 / 5 years : 15.9";
        }else if(sum == 3){
            result1_image.setImageResource(R.drawable.tool3_graph1_check7);
            result2_image.setImageResource(R.drawable.tool3_graph2_check7);
            result1.setText("6.1");
            result2.setText("2.5 - 12.2");
            result3.setText("20.6");
            result4.setText("7.5 - 20.6");
            memo = "GPI "+sum + "/ 3 years : 6.1 / 5 years : 20.6";
        }else if(sum == 3.5){
            result1_image.setImageResource(R.drawable.tool3_graph1_check8);
            result2_image.setImageResource(R.drawable.tool3_graph2_check8);
            result1.setText("8.6");
            result2.setText("4.1 - 15.4");
            result3.setText("26.5");
            result4.setText("11.7 - 26.5");
            memo = "GPI "+sum + "/ 3 years : 8.6 / 5 years : 26.5";
        }else if(sum == 4){
            result1_image.setImageResource(R.drawable.tool3_graph1_check9);
            result2_image.setImageResource(R.drawable.tool3_graph2_check9);
            result1.setText("11.9");
            result2.setText("6.0 - 20.5");
            result3.setText("35.1");
            result4.setText("16.3 - 35.1");
            memo = "GPI "+sum + "/ 3 years : 11.9 / 5 years : 35.1";
        }else if(sum == 4.5){
            result1_image.setImageResource(R.drawable.tool3_graph1_check10);
            result2_image.setImageResource(R.drawable.tool3_graph2_check10);
            result1.setText("16.3");
            result2.setText("9.2 - 25.7");
            result3.setText("43.7");
            result4.setText("23.1 - 43.7");
            memo = "GPI "+sum + "/ 3 years : 16.3 / 5 years : 43.7";
        }else if(sum == 5){
            result1_image.setImageResource(R.drawable.tool3_graph1_check11);
            result2_image.setImageResource(R.drawable.tool3_graph2_check11);
            result1.setText("21.8");
            result2.setText("11.0 - 36.5");
            result3.setText("57.5");
            result4.setText("27.5 - 57.5");
            memo = "GPI "+sum + "/ 3 years : 21.8 / 5 years : 57.5";
        }else if(sum == 5.5){
            result1_image.setImageResource(R.drawable.tool3_graph1_check12);
            result2_image.setImageResource(R.drawable.tool3_graph2_check12);
            result1.setText("28.6");
            result2.setText("15.3 - 45.4");
            result3.setText("68.1");
            result4.setText("35.1 - 68.1");
            memo = "GPI "+sum + "/ 3 years : 28.6 / 5 years : 68.1";
        }else if(sum == 6){
            result1_image.setImageResource(R.drawable.tool3_graph1_check13);
            result2_image.setImageResource(R.drawable.tool3_graph2_check13);
            result1.setText("36.6");
            result2.setText("19.5 - 56.6");
            result3.setText("78.8");
            result4.setText("41.4 - 78.8");
            memo = "GPI "+sum + "/ 3 years : 36.6 / 5 years : 78.8";
        }else if(sum == 6.5){
            result1_image.setImageResource(R.drawable.tool3_graph1_check14);
            result2_image.setImageResource(R.drawable.tool3_graph2_check14);
            result1.setText("43.1");
            result2.setText("8.0 - 85.7");
            result3.setText("97.7");
            result4.setText("23.8 - 97.7");
            memo = "GPI "+sum + "/ 3 years : 43.1 / 5 years : 97.7";
        }else {
            result1_image.setImageResource(R.drawable.tool3_graph1_check15);
            result2_image.setImageResource(R.drawable.tool3_graph2_check15);
            result1.setText("54.4");
            result2.setText("7.6 - 96.2");
            result3.setText("100");
            result4.setText("19.9 - 100");
            memo = "GPI "+sum + "/ 3 years : 54.4 / 5 years : 100";
        }

        // resultYN true makes the screen view-only by hiding replay, save and the study row. This
        // runs after the research branch, so it hides the row even in research mode.
        boolean resultYN = intent.getBooleanExtra("resultYN", false);
        if (resultYN == true) {
            replay.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
            show_research.setVisibility(View.GONE);
        }
    }
    /**
     * Opens a fixed web page through ACTION_VIEW in whichever app handles it. The signature,
     * public with a single View parameter, is the one Android's layout onClick attribute requires.
     */
    public void goToLink(View v){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://pubmed.ncbi.nlm.nih.gov/26771562/"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // One listener handles every clickable view registered in onCreate, dispatching on the
        // view id.
        switch (v.getId()){
            case R.id.bg:
            case R.id.bg2:
                // Tapping either background layout closes the soft keyboard opened for the patient
                // field. Its window token identifies which window the keyboard belongs to.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit2.getWindowToken(), 0);
                break;
            case R.id.home:
                finish();
                break;
            case R.id.replay:
                // With CLEAR_TOP, if Sub3Activity is already in the back stack, the activities
                // above it are closed. Calling finish also removes this screen, so the user starts
                // the assessment again.
                Intent intent = new Intent(Result3Activity.this, Sub3Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.save:
                // A patient number and a study from the server's list are required only in
                // research mode. Outside research mode an empty patient value is saved.
                if (research_YN.equals("Y") && (edit2.getText().toString().equals("") || item2 == null || edit1.getSelectedItem() == null)) {
                    Toast.makeText(Result3Activity.this, "모든 값을 입력해주세요", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // A helper is created for each save, and the database is closed right after
                    // the single insert.
                    DBHelper helper = new DBHelper(Result3Activity.this, "m2comm.sqlite", null, 1);
                    db = helper.getWritableDatabase();
                    String sql = "";
                    String gubun = "";
                    // The third column, backup, is 'Y' for research rows and 'N' otherwise. The
                    // local row stores the study display name as research_gubun, while the server
                    // post sends that study's sid.
                    if(research_YN.equals("Y")){
                        sql = "insert into research (research_gubun, patient, backup, type, val1, val2, val3, val4, val5, val6, val7, val8, result, time, memo) values (?, ?, 'Y'";
                        gubun = edit1.getSelectedItem().toString();
                    }else{
                        sql = "insert into research (research_gubun, patient, backup, type, val1, val2, val3, val4, val5, val6, val7, val8, result, time, memo) values (?, ?, 'N'";
                    }

                    // The type is fixed at '3', and the eleven placeholders follow the column
                    // order. The thirteen bound values are gubun, patient, the eight checks, sum,
                    // the save time in epoch milliseconds and memo, all passed as strings.
                    sql += ", '3', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    db.execSQL(sql, new Object[]{gubun, edit2.getText().toString(), "" + check1, "" + check2, "" + check3, "" + check4, "" + check5, "" + check6, "" + check7, "" + check8, "" + sum, "" + System.currentTimeMillis(), memo});
                    db.close();
                    // The post runs off the main thread because Android rejects network calls on
                    // the UI thread. Only IOException is caught and logged, and the confirmation
                    // dialog appears whatever the server outcome.
                    Thread networkThread = new Thread() {
                        public void run() {
                            try {
                                Log.d("yjh", "insert_research.php: " + Global.URL + "insert_research.php       " + prefs.getString("sid", ""));
                                String url = Global.URL + "insert_research.php";
                                HttpPost request = new HttpPost(url);
                                HttpClient client = new DefaultHttpClient();
                                Vector<BasicNameValuePair> params = new Vector<>();

                                // The server receives sid, type, the eight checks and sum. Gubun
                                // and patient are added only in research mode, and time and memo
                                // are not sent.
                                params.add(new BasicNameValuePair("sid", "" + prefs.getString("sid", "")));
                                if(research_YN.equals("Y")){
                                    // The spinner position indexes item2. This matches the
                                    // displayed entry only when the spinner is using the
                                    // server-built adapter.
                                    params.add(new BasicNameValuePair("gubun", "" + item2[edit1.getSelectedItemPosition()]));
                                    params.add(new BasicNameValuePair("patient", "" + edit2.getText().toString()));
                                }
                                params.add(new BasicNameValuePair("type","3"));
                                params.add(new BasicNameValuePair("val1","" + check1));
                                params.add(new BasicNameValuePair("val2","" + check2));
                                params.add(new BasicNameValuePair("val3","" + check3));
                                params.add(new BasicNameValuePair("val4","" + check4));
                                params.add(new BasicNameValuePair("val5","" + check5));
                                params.add(new BasicNameValuePair("val6","" + check6));
                                params.add(new BasicNameValuePair("val7","" + check7));
                                params.add(new BasicNameValuePair("val8","" + check8));
                                params.add(new BasicNameValuePair("sum","" + sum));
                                request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                                // The response entity is fetched but not read. The connection
                                // manager is then shut down because each save creates its own
                                // client.
                                client.execute(request).getEntity();
                                client.getConnectionManager().shutdown();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    networkThread.start();
                    // The dialog cannot be cancelled, so the user must press OK. OK returns to
                    // Sub3Activity the same way replay does.
                    new AlertDialog.Builder(Result3Activity.this)
                            .setTitle(getString(R.string.app_name))
                            .setMessage("저장되었습니다.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Result3Activity.this, Sub3Activity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
                break;
            case R.id.result:
                // The local intent declared in the replay case is reused here, because it is in
                // scope for the whole switch. Type 3 tells ResultActivity which tool is being
                // shown.
                intent = new Intent(Result3Activity.this, ResultActivity.class);
                // The result button opens ResultActivity as a new screen and leaves this one on
                // the back stack, so Back returns here.
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
        }
    }
}
