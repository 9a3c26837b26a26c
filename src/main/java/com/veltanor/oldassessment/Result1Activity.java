/*
 * Shows the outcome of a six-item assessment, whose total score and six check values arrive in the
 * intent, and picks a risk-band image and label from the total. On open, it asks the server
 * whether research mode is on for the stored sid. If it is, the activity loads a list of research
 * groups into the spinner and shows the research inputs. Saving writes one row to the local
 * research table, posts the same values to the server on a background thread, and returns to
 * Sub1Activity. When opened with resultYN true, the screen is view-only: the replay, save and
 * research inputs are hidden.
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

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;

public class Result1Activity extends Activity implements View.OnClickListener {
    ImageView replay, save, result, home;
    EditText edit2;

    ArrayAdapter<String> adapter;

    LinearLayout bg, bg2, show_research;

    Spinner edit1;

    /**
     * Total score from the intent; it chooses the risk band and is stored as the result column.
     */
    int sum = 0;
    /**
     * Per-item values from the intent, saved as val1 to val6 and sent to the server.
     */
    int check1, check2, check3, check4, check5, check6;

    /**
     * Risk label chosen from sum, stored in the memo column.
     */
    String memo;

    ImageView sum_image;
    TextView sum_text;

    SQLiteDatabase db;

    SharedPreferences prefs;

    /**
     * Starts from the cached preference (default "N") and is replaced by the server's reply once
     * it arrives; a save before then uses the cached value.
     */
    String research_YN;
    String[] items;
    /**
     * Holds, at each index, the sid that matches the name in items.
     */
    String[] item2;

    TextView textbox;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result1);

        // This preference file supplies the sid sent with every request.
        prefs = getSharedPreferences("m2comm", MODE_PRIVATE);

        Intent intent = getIntent();

        sum = intent.getIntExtra("sum", 0);

        check1 = intent.getIntExtra("check1", 0);
        check2 = intent.getIntExtra("check2", 0);
        check3 = intent.getIntExtra("check3", 0);
        check4 = intent.getIntExtra("check4", 0);
        check5 = intent.getIntExtra("check5", 0);
        check6 = intent.getIntExtra("check6", 0);

        replay = (ImageView) findViewById(R.id.replay);
        replay.setOnClickListener(this);

        bg = (LinearLayout) findViewById(R.id.bg);
        bg.setOnClickListener(this);

        bg2 = (LinearLayout) findViewById(R.id.bg2);
        bg2.setOnClickListener(this);

        save = (ImageView) findViewById(R.id.save);
        save.setOnClickListener(this);

        textbox = (TextView)findViewById(R.id.textbox);

        result = (ImageView) findViewById(R.id.result);
        result.setOnClickListener(this);

        research_YN = prefs.getString("research_YN", "N");

        home = (ImageView)findViewById(R.id.home);
        home.setOnClickListener(this);

        show_research = (LinearLayout)findViewById(R.id.show_research);

        adapter = new ArrayAdapter<>(this, R.layout.search_item);

        edit1 = (Spinner) findViewById(R.id.edit1);

        // Hidden until the server confirms research mode.
        show_research.setVisibility(View.GONE);

        HttpAsyncTask task = new HttpAsyncTask(this, new HttpInterface() {
            @Override
            public void onResult(String result) {
                // Any reply other than "N", including an error reply, is treated as research mode
                // being on.
                research_YN = result;
                if (research_YN.equals("N"))
                {
                    textbox.setText("ㆍ환자번호를 입력하세요");
                    show_research.setVisibility(View.GONE);
                }
                else
                {
                    // The research inputs stay hidden in the view-only case, since this callback
                    // can run after the view-only setup below.
                    if (!getIntent().getBooleanExtra("resultYN", false))
                        show_research.setVisibility(View.VISIBLE);
                    HttpAsyncTask task = new HttpAsyncTask(Result1Activity.this, new HttpInterface() {
                        @Override
                        public void onResult(String result) {
                            try {
                                Log.d("hgkim", result);
                                // Expects an array of objects, each with a name and a sid field.
                                JSONArray array = new JSONArray(result);

                                items = new String[array.length()];
                                item2 = new String[array.length()];

                                for (int i = 0; i < array.length(); i++) {
                                    items[i] = array.getJSONObject(i).getString("name");
                                    item2[i] = array.getJSONObject(i).getString("sid");
                                }
                            } catch (JSONException e) {
                                // On a parse failure, the spinner gets a single placeholder entry
                                // with sid "0", so it is never left empty.
                                items = new String[1];
                                item2 = new String[1];

                                items[0] = "선택해 주세요";
                                item2[0] = "0";
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(Result1Activity.this, android.R.layout.simple_spinner_item, items);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            edit1.setAdapter(adapter);
                        }
                    });
                    // The group list is requested only in research mode, using the same sid as the
                    // first request.
                    task.execute(new HttpParam("url", Global.URL + "gubun.php"), new HttpParam("sid", prefs.getString("sid", "") + ""));
                }
            }
        });
        task.execute(new HttpParam("url",Global.URL + "get_research.php"), new HttpParam("sid", prefs.getString("sid", "") + ""));

        edit2 = (EditText) findViewById(R.id.edit2);

        sum_image = (ImageView) findViewById(R.id.sum_image);
        // Score bands: 0–1 low, 2–3 medium-low, 4–5 medium-high, 6 and above high. For example, a
        // sum of 3 fails sum < 2, passes sum < 4, and gets the second graph.
        if (sum < 2) {
            sum_image.setImageResource(R.drawable.tool1_graph1);
            memo = "Low risk";
        } else if (sum < 4) {
            sum_image.setImageResource(R.drawable.tool1_graph2);
            memo = "Medium-low risk";
        } else if (sum < 6) {
            sum_image.setImageResource(R.drawable.tool1_graph3);
            memo = "Medium-high risk";
        } else {
            sum_image.setImageResource(R.drawable.tool1_graph4);
            memo = "High risk";
        }
        sum_text = (TextView) findViewById(R.id.sum_text);
        sum_text.setText(sum + "");

        // View-only mode for a past result: nothing can be replayed or saved.
        if (intent.getBooleanExtra("resultYN", false)) {
            replay.setVisibility(View.GONE);
            save.setVisibility(View.GONE);

            show_research.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                finish();
                break;

            case R.id.bg:
            case R.id.bg2:
                // A tap on either background hides the keyboard opened by the patient field.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit2.getWindowToken(), 0);
                break;
            case R.id.replay:
                Intent intent = new Intent(Result1Activity.this, Sub1Activity.class);
                // CLEAR_TOP returns to an existing Sub1Activity on the back stack rather than
                // creating another.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.save:
                // In research mode, both a patient entry and a spinner selection are required;
                // otherwise an empty patient is accepted.
                if (research_YN.equals("Y"))
                {
                    if (edit2.getText().toString().equals("") || edit1.getSelectedItem() == null)
                    {
                        Toast.makeText(this, "모든 값을 입력해주세요", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                DBHelper helper = new DBHelper(Result1Activity.this, "m2comm.sqlite", null, 1);
                db = helper.getWritableDatabase();
                String sql;
                Object[] args;

                // In research mode, the group and patient are bound as parameters and backup is
                // 'Y'; otherwise the group is empty, only the patient is bound, and backup is 'N'.
                // The number of ? marks matches the length of args in each branch.
                if (research_YN.equals("Y")) {
                    sql = "insert into research (research_gubun, patient, backup, type, val1, val2, val3, val4, val5, val6, val7, val8, result, time, memo) values (?,?,'Y'";
                    args = new Object[]{edit1.getSelectedItem().toString(), edit2.getText().toString()};
                } else {
                    sql = "insert into research (research_gubun, patient, backup, type, val1, val2, val3, val4, val5, val6, val7, val8, result, time, memo) values ('',?,'N'";
                    args = new Object[]{edit2.getText().toString()};
                }

                // The remaining columns are filled in order: type '1', val1 to val6 from the
                // checks, empty val7 and val8, result as sum, time in epoch milliseconds and memo
                // as the risk label. That makes 15 values for the 15 listed columns.
                sql += ",'1'";
                sql += (",'" + check1 + "'");
                sql += (",'" + check2 + "'");
                sql += (",'" + check3 + "'");
                sql += (",'" + check4 + "'");
                sql += (",'" + check5 + "'");
                sql += (",'" + check6 + "'");
                sql += ",'','','" + sum + "','" + System.currentTimeMillis() + "','" + memo + "')";

                // The database is opened and closed on each save.
                db.execSQL(sql, args);
                db.close();

                // Copied to a final local so the upload thread sees the value as it was at save
                // time.
                final String patient = edit2.getText().toString();
                Log.d("yjh",patient);

                // The upload runs on its own thread and is not awaited: the dialog below appears
                // at once, and an IOException is only logged, so a failed upload leaves only the
                // local row.
                Thread t = new Thread() {

                    public void run() {
                        try {
                            String url = Global.URL + "insert_research.php";
                            HttpPost request = new HttpPost(url);
                            HttpClient client = new DefaultHttpClient();

                            Vector<NameValuePair> nameValue = new Vector<NameValuePair>();

                            // Form fields match the local row, except that the score is sent as
                            // sum and the research group is not sent.
                            nameValue.add(new BasicNameValuePair("sid",prefs.getString("sid","")+""));
                            nameValue.add(new BasicNameValuePair("patient",patient));
                            nameValue.add(new BasicNameValuePair("type","1"));
                            nameValue.add(new BasicNameValuePair("val1",check1+""));
                            nameValue.add(new BasicNameValuePair("val2",check2+""));
                            nameValue.add(new BasicNameValuePair("val3",check3+""));
                            nameValue.add(new BasicNameValuePair("val4",check4+""));
                            nameValue.add(new BasicNameValuePair("val5",check5+""));
                            nameValue.add(new BasicNameValuePair("val6",check6+""));
                            nameValue.add(new BasicNameValuePair("sum",sum+""));

                            request.setEntity(new UrlEncodedFormEntity(nameValue, HTTP.UTF_8));
                            client.execute(request).getEntity();
                            // The client's connection manager is shut down after its single
                            // request.
                            client.getConnectionManager().shutdown();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                t.start();

                // Shown right after the local insert, whatever happens to the upload; OK returns
                // to Sub1Activity.
                new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage("저장되었습니다.").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Result1Activity.this, Sub1Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }).setCancelable(false).create().show();
                break;
            case R.id.result:
                Intent intent2 = new Intent(Result1Activity.this, ResultActivity.class);
                // type 1 identifies this assessment kind to ResultActivity.
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Opens a fixed web page in an external viewer; NEW_TASK starts it in its own task.
     */
    public void goToLink(View v) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW, Uri.parse("https://pubmed.ncbi.nlm.nih.gov/29576622/"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
