/*
 * Lists the user's saved assessment results from the server and uploads local research rows that
 * are not yet backed up. onCreate asks the server for the result list and fills ResultAdapter,
 * whose rows open a detail screen chosen by each result's type. A tap on backup reads every
 * research row with backup='N' and posts each one on its own thread, counting the outstanding
 * replies in pending. sent() runs on the main thread for each reply, marks the row as backed up
 * when the server accepts it, and shows the summary dialog after the last reply. pending, failed
 * and sentDialog are shared between onClick and sent().
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.veltanor.module.DBHelper;
import com.veltanor.module.Global;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends Activity implements View.OnClickListener{
    SQLiteDatabase db;

    ListView list;
    ImageView back;
    TextView backup;

    ResultAdapter adapter;

    SharedPreferences prefs;

    Cursor cursor;
    AlertDialog sentDialog;
    /**
     * Rows sent but not yet answered. While it is above zero a new backup is refused, and the
     * sent() call that brings it to zero shows sentDialog.
     */
    int pending;
    /**
     * Set when any row of the current backup was not accepted. It is reset at the start of each
     * backup and read by sent() to pick the dialog message.
     */
    boolean failed;
    SimpleDateFormat curFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        prefs = getSharedPreferences("m2comm", MODE_PRIVATE);

        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        list = (ListView)findViewById(R.id.list);
        backup = (TextView)findViewById(R.id.backup);
        backup.setOnClickListener(this);

        adapter = new ResultAdapter(this, R.layout.result_item);
        list.setAdapter(adapter);

        // The list is keyed by the stored sid, or an empty string if none is stored. Rows are
        // added as the reply arrives, so the list is empty until then, and it stays empty on
        // error, which is only logged.
        AndroidNetworking.post(Global.URL+"get_result_list.php")
                .setPriority(Priority.LOW)
                .addQueryParameter("user_sid",prefs.getString("sid", ""))
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for(int i =0;i<response.length();i++){
                            try{

                                // An object with a missing field or a wrong type throws
                                // JSONException and is skipped, while the other objects are still
                                // added.
                                JSONObject object = response.getJSONObject(i);
                                // The first argument is the position in the reply, not an id from
                                // the server.
                                Result r = new Result(i,
                                        object.getString("patient"),
                                        object.getInt("type"),
                                        object.getDouble("sum"),
                                        object.getString("time"),
                                        object.getDouble("val1"),
                                        object.getDouble("val2"),
                                        object.getDouble("val3"),
                                        object.getDouble("val4"),
                                        object.getDouble("val5"),
                                        object.getDouble("val6"),
                                        object.getDouble("val7"),
                                        object.getDouble("val8")
                                );
                                adapter.add(r);
                            }catch (JSONException e){e.printStackTrace();}
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.d("yjh", "anError: "+anError.toString());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.backup:
                // a backup still in flight is not started again
                if (pending > 0)
                    break;
                // This handle is used only to read the rows and is closed below. sent() opens its
                // own handle for each write.
                db = new DBHelper(this,
                        "m2comm.sqlite",
                        null, 1).getReadableDatabase();

                // Columns are read by position: 0 is the row's sid, 1 to 12 are the fields sent
                // below, and 14 holds a time in milliseconds.
                cursor = db.rawQuery("select * from research where backup='N' order by sid desc", null);
                cursor.moveToFirst();
                // pending is set to the full count before any thread starts, so an early reply
                // cannot bring it to zero too soon.
                pending = cursor.getCount();
                failed = false;

                // With no matching rows the loop body never runs, but the dialog below is still
                // shown.
                for(int i =0;i<cursor.getCount();i++){

                    // read this row before the cursor moves on to the next one
                    final int rowSid = cursor.getInt(0);
                    final List<BasicNameValuePair> nameValuePairs = new Vector<BasicNameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("sid", ""+prefs.getString("sid", "")));
                    nameValuePairs.add(new BasicNameValuePair("gubun", ""+cursor.getString(1)));
                    nameValuePairs.add(new BasicNameValuePair("patient", ""+cursor.getString(2)));
                    nameValuePairs.add(new BasicNameValuePair("type", ""+cursor.getInt(3)));
                    nameValuePairs.add(new BasicNameValuePair("val1", ""+cursor.getDouble(4)));
                    nameValuePairs.add(new BasicNameValuePair("val2", ""+cursor.getDouble(5)));
                    nameValuePairs.add(new BasicNameValuePair("val3", ""+cursor.getDouble(6)));
                    nameValuePairs.add(new BasicNameValuePair("val4", ""+cursor.getDouble(7)));
                    nameValuePairs.add(new BasicNameValuePair("val5", ""+cursor.getDouble(8)));
                    nameValuePairs.add(new BasicNameValuePair("val6", ""+cursor.getDouble(9)));
                    nameValuePairs.add(new BasicNameValuePair("val7", ""+cursor.getDouble(10)));
                    nameValuePairs.add(new BasicNameValuePair("val8", ""+cursor.getDouble(11)));
                    nameValuePairs.add(new BasicNameValuePair("sum", ""+cursor.getDouble(12)));
                    // Milliseconds are cut to whole seconds: 1500000000999.0 / 1000 gives
                    // 1500000000.999, which the cast turns into 1500000000.
                    nameValuePairs.add(new BasicNameValuePair("time", ""+(int)(cursor.getDouble(14)/1000)));
                    // The cursor moves on here because the thread below does not read it.
                    // Everything the thread needs is already copied into rowSid and
                    // nameValuePairs.
                    cursor.moveToNext();

                    // One thread is started per row and none is joined, so the rows reach the
                    // server in no fixed order; each reports back to sent() on the main thread.
                    Thread sender = new Thread(){
                        @Override
                        public void run(){
                            // Stays false when an IOException is thrown, so a lost connection is
                            // reported to sent() the same way as a non-OK status.
                            boolean ok = false;
                            try {
                                String url = Global.URL+"insert_research.php";
                                HttpPost postReq = new HttpPost(url);
                                HttpClient client = new DefaultHttpClient();

                                postReq.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                                // The response body is not read; a row counts as sent when the
                                // server answers OK.
                                ok = client.execute(postReq).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
                                client.getConnectionManager().shutdown();
                            } catch (IOException e) { e.printStackTrace(); }

                            final boolean sentOk = ok;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sent(rowSid, sentOk);
                                }
                            });
                        }
                    };
                    sender.start();

                }
                cursor.close();
                db.close();

                // The dialog is shown once every row has been answered, by sent().
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                // sentDialog is built after the threads start but before any sent() call can run.
                // Each reply is posted to the main thread, which is busy in this method until it
                // returns.
                sentDialog = alertDialog.setTitle(getString(R.string.app_name))
                        .setMessage("서버에 전송되었습니다.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            // The button only closes the dialog, and cancelling with back is
                            // turned off.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setCancelable(false)
                        .create();
                // With no rows, pending is 0 and no sent() call will come, so the success dialog
                // is shown here at once.
                if (pending == 0)
                    sentDialog.show();

                break;
        }
    }

    /**
     * Marks a row as backed up once the server has taken it; a failed row keeps backup='N' for the
     * next backup. The last row to answer shows the dialog, while this screen is still open.
     */
    void sent(int sid, boolean ok) {
        if (ok) {
            db = new DBHelper(this, "m2comm.sqlite", null, 1).getWritableDatabase();
            db.execSQL("update research set backup='Y' where sid=?", new Object[]{sid});
            db.close();
        } else
            failed = true;
        // Example with three rows answering OK, fail, OK: the first call marks its row Y and
        // leaves pending at 2. The second sets failed and leaves 1. The third marks its row,
        // brings pending to 0 and goes on to show the failure text.
        if (--pending > 0)
            return;
        // When every row succeeded, the success text set in onClick stays.
        if (failed)
            sentDialog.setMessage("서버에 전송하지 못했습니다. 다시 시도해 주세요.");
        // A reply that arrives after the screen has closed still updates the database but shows no
        // dialog.
        if (!isFinishing() && !isDestroyed())
            sentDialog.show();
    }

    /**
     * Keeps its own list beside the ArrayAdapter's and answers count and items from it.
     * add(Result) fills both lists.
     */
    class ResultAdapter extends ArrayAdapter {
        List ResultList = new ArrayList();

        public ResultAdapter(Context context, int resource) {
            super(context, resource);
        }

        public void add(Result object){
            ResultList.add(object);
            super.add(object);
        }

        @Override
        public int getCount() { return ResultList.size(); }

        @Override
        public Result getItem(int position) { return (Result)this.ResultList.get(position);}

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final Result result = (Result)this.ResultList.get(position);

            LayoutInflater inflater = (LayoutInflater)this.getContext().
                    getSystemService(LAYOUT_INFLATER_SERVICE);

            View row = inflater.inflate(R.layout.result_item, parent, false);

            TextView text1 = (TextView)row.findViewById(R.id.text1);
            // Tool is followed directly by the type number, so patient 12 with type 2 reads "...
            // 12 / Tool2".
            text1.setText("환자번호 : " + result.patient + " / Tool" + result.type);

            TextView text2 = (TextView)row.findViewById(R.id.text2);
            // For type 3 the memo already starts with GPI and the sum, so the sum is not shown
            // twice. Other types show the double sum, such as 3.0, then 점 and the risk text.
            if(result.type==3){
                text2.setText(result.memo);
            }else {
                text2.setText(result.sum + "점" + result.memo);
            }

            TextView text3 = (TextView)row.findViewById(R.id.text3);
            text3.setText(result.date);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 1 and 2 pass sum as an int extra, cut toward zero, while every other
                    // type passes it as a double. resultYN is set to true on each path.
                    if(result.type==1){
                        Intent intent = new Intent(ResultActivity.this, Sub1Activity.class);
                        intent.putExtra("sum", (int)result.sum);
                        intent.putExtra("val1", result.val1);
                        intent.putExtra("val2", result.val2);
                        intent.putExtra("val3", result.val3);
                        intent.putExtra("val4", result.val4);
                        intent.putExtra("val5", result.val5);
                        intent.putExtra("val6", result.val6);
                        intent.putExtra("val7", result.val7);
                        intent.putExtra("val8", result.val8);
                        intent.putExtra("resultYN", true);
                        startActivity(intent);
                    }else if(result.type==2){
                        Intent intent = new Intent(ResultActivity.this, Sub2Activity.class);
                        intent.putExtra("sum", (int)result.sum);
                        intent.putExtra("val1", result.val1);
                        intent.putExtra("val2", result.val2);
                        intent.putExtra("val3", result.val3);
                        intent.putExtra("val4", result.val4);
                        intent.putExtra("val5", result.val5);
                        intent.putExtra("val6", result.val6);
                        intent.putExtra("val7", result.val7);
                        intent.putExtra("val8", result.val8);
                        intent.putExtra("resultYN", true);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(ResultActivity.this, Sub3Activity.class);
                        intent.putExtra("sum", result.sum);
                        intent.putExtra("val1", result.val1);
                        intent.putExtra("val2", result.val2);
                        intent.putExtra("val3", result.val3);
                        intent.putExtra("val4", result.val4);
                        intent.putExtra("val5", result.val5);
                        intent.putExtra("val6", result.val6);
                        intent.putExtra("val7", result.val7);
                        intent.putExtra("val8", result.val8);
                        intent.putExtra("resultYN", true);
                        startActivity(intent);
                    }
                }
            });

            return row;
        }
    }

    /**
     * One result row from the server. memo is worked out once in the constructor from type and
     * sum.
     */
    class Result {
        public int sid;
        public String patient;
        public int type;
        public double sum;
        public String date;
        public double val1;public double val2;public double val3;public double val4;public double val5;public double val6;public double val7;public double val8;
        public String memo;

        Result(int sid, String patient, int type, double sum, String date,
               double val1,double val2,double val3,double val4,double val5,double val6,double val7,double val8){
            this.sid = sid;
            this.patient = patient;
            this.type = type;
            this.sum = sum;
            this.date = date;

            this.val1 = val1;this.val2 = val2;this.val3 = val3;this.val4 = val4;
            this.val5 = val5;this.val6 = val6;this.val7 = val7;this.val8 = val8;

            memo = getMemo(type, sum);
        }

        public String getMemo(int type, double sum){
            // Any type other than 1, 2 or 3 keeps this text.
            String v ="Check the type";
            // Types 1 and 2 bucket on the sum cut toward zero. A sum of 3.7 becomes 3, which gives
            // Medium-low risk for type 1 and the full-assessment text for type 2.
            int s = (int)sum;
            if(type==1){
                Log.d("yjh", "type: "+type+" intSum "+s);
                if(s<2) v = " Low risk";
                else if(s<4) v = " Medium-low risk";
                else if(s<6) v = " Medium-high risk";
                else v = " High risk";

            }else if(type==2){
                // The cut to int makes 5.9 count as 5, so it still falls under the recommendation.
                if(s <6) v = " Score ≤ 5 recommends full geriatric assessment.";
                else v = " Score ≥ 6 is normal.";
            }else if(type==3){
                // Each case needs an exact match on a half step, as in Result3Activity; anything
                // not matched, including values above 6.5, falls to the last row.
                if(sum==0) v ="GPI "+sum+"/ 3 years : 0.7 / 5 years : 14.7";
                else if(sum==0.5) v ="GPI "+sum+"/ 3 years : 1.1 / 5 years : 15.9";
                else if(sum==1.0) v ="GPI "+sum+"/ 3 years : 1.5 / 5 years : 10.1";
                else if(sum==1.5) v ="GPI "+sum+"/ 3 years : 2.2 / 5 years : 12.1";
                else if(sum==2.0) v ="GPI "+sum+"/ 3 years : 3.1 / 5 years : 12.7";
                else if(sum==2.5) v ="GPI "+sum+"/ 3 years : 4.4 / 5 years : 15.9";
                else if(sum==3.0) v ="GPI "+sum+"/ 3 years : 6.1 / 5 years : 20.6";
                else if(sum==3.5) v ="GPI "+sum+"/ 3 years : 8.6 / 5 years : 26.5";
                else if(sum==4.0) v ="GPI "+sum+"/ 3 years : 11.9 / 5 years : 35.1";
                else if(sum==4.5) v ="GPI "+sum+"/ 3 years : 16.3 / 5 years : 43.7";
                else if(sum==5.0) v ="GPI "+sum+"/ 3 years : 21.8 / 5 years : 57.5";
                else if(sum==5.5) v ="GPI "+sum+"/ 3 years : 28.6 / 5 years : 68.1";
                else if(sum==6.0) v ="GPI "+sum+"/ 3 years : 36.6 / 5 years : 78.8";
                else if(sum==6.5) v ="GPI "+sum+"/ 3 years : 43.1 / 5 years : 97.7";
                else v ="GPI "+sum+"/ 3 years : 54.4 / 5 years : 100";
            }

            Log.d("yjh", "getMemo: "+v);
            return v;
        }
    }

}
