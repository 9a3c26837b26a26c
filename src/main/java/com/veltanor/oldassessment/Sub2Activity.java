/*
 * Runs a seven-question questionnaire where each question has two answers, or shows again a
 * questionnaire that was already scored. In onCreate, a launching intent with resultYN true paints
 * the stored answers from the val1..val7 extras and shows the passed score with a message, hiding
 * the calculate and result buttons. Otherwise onCreate hides the score panel and wires the
 * fourteen option views to onClick. onClick keeps one int per question and restyles that
 * question's pair of options. On calculate it scrolls to the first unanswered question, or sums
 * the seven values and passes them to Result2Activity.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The activity is its own click listener for every view it registers, so all taps pass through the
 * single switch in onClick.
 */
@SuppressWarnings("deprecation")
public class Sub2Activity extends Activity implements View.OnClickListener {
    /**
     * Used only by the calculate check, which scrolls it to the first question still unanswered.
     */
    ScrollView scroll;
    /**
     * home closes the screen, result opens ResultActivity and cal checks and submits the answers;
     * result and cal are hidden when a saved result is shown.
     */
    ImageView result, home, cal;
    /**
     * Question N has the pair selectN_1 and selectN_2. In both the restore path and the click
     * path, _1 scores 1 and _2 scores 0.
     */
    TextView select1_1, select1_2, select2_1, select2_2, select3_1, select3_2,
    select4_1, select4_2, select5_1, select5_2, select6_1, select6_2, select7_1, select7_2;

    /**
     * Each checkN starts at -1, meaning unanswered, and becomes 1 or 0 once an option is chosen;
     * any -1 blocks submission in onClick.
     */
    int check1 = -1;
    int check2 = -1;
    int check3 = -1;
    int check4 = -1;
    int check5 = -1;
    int check6 = -1;
    int check7 = -1;
    /**
     * Score panel, shown only when a saved result is redisplayed and hidden in editable mode.
     */
    LinearLayout result_li;

    /**
     * Read from the launching intent and false when the extra is absent; it chooses between the
     * read-only and editable layouts.
     */
    boolean resultYN;

    /**
     * In editable mode this is the total of the seven answers (0 to 7); in read-only mode it is
     * copied from the "sum" extra.
     */
    int sum = 0;

    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view looked up below comes from this layout, so the layout must be set before any
        // findViewById call.
        setContentView(R.layout.activity_sub2);


        prefs = getSharedPreferences("m2comm", MODE_PRIVATE);

        scroll=(ScrollView) findViewById(R.id.scroll);
        home = (ImageView)findViewById(R.id.home);
        home.setOnClickListener(this);

        select1_1 = (TextView)findViewById(R.id.select1_1);
        select1_2 = (TextView)findViewById(R.id.select1_2);
        select2_1 = (TextView)findViewById(R.id.select2_1);
        select2_2 = (TextView)findViewById(R.id.select2_2);
        select3_1 = (TextView)findViewById(R.id.select3_1);
        select3_2 = (TextView)findViewById(R.id.select3_2);
        select4_1 = (TextView)findViewById(R.id.select4_1);
        select4_2 = (TextView)findViewById(R.id.select4_2);
        select5_1 = (TextView)findViewById(R.id.select5_1);
        select5_2 = (TextView)findViewById(R.id.select5_2);
        select6_1 = (TextView)findViewById(R.id.select6_1);
        select6_2 = (TextView)findViewById(R.id.select6_2);
        select7_1 = (TextView)findViewById(R.id.select7_1);
        select7_2 = (TextView)findViewById(R.id.select7_2);

        result_li = (LinearLayout) findViewById(R.id.result_li);

        cal = (ImageView)findViewById(R.id.cal);
        cal.setOnClickListener(this);

        result = (ImageView)findViewById(R.id.result);
        result.setOnClickListener(this);



        Intent intent = getIntent();
        // A missing extra gives false, so a plain launch opens the editable questionnaire.
        resultYN = intent.getBooleanExtra("resultYN", false);

        if(resultYN){
            // Read-only view of a saved result: restore the selections from the extras
            result.setVisibility(View.GONE);

            // The extra is read as a double with default 0. A missing extra, or any value equal to
            // 0, selects the second option and sets check1 to 0. Any other value, negative or
            // fractional ones included, selects the first option and sets check1 to 1; for example
            // 1.0 gives check1 = 1.
            double val1 =intent.getDoubleExtra("val1",0);
            if(val1==0){
                // The chosen option gets the parsed highlight colour, white bold text; its partner
                // goes back to the box drawable with dark plain text. This is the same styling
                // onClick applies, so a restored screen looks like a tapped one.
                select1_2.setBackgroundColor(Color.parseColor("#425880"));
                select1_1.setBackgroundResource(R.drawable.box);
                select1_2.setTextColor(Color.parseColor("#ffffff"));
                select1_2.setTypeface(Typeface.DEFAULT_BOLD);
                select1_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select1_1.setTypeface(Typeface.DEFAULT);
                check1=0;
            }else{
                select1_1.setBackgroundColor((Color.parseColor("#425880")));
                select1_2.setBackgroundResource(R.drawable.box);
                select1_1.setTextColor(Color.parseColor("#ffffff"));
                select1_1.setTypeface(Typeface.DEFAULT_BOLD);
                select1_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select1_2.setTypeface(Typeface.DEFAULT);
                check1=1;
            }


            // Questions 2 to 7 repeat the same rule with val2..val7 and their own option pair.
            double val2 =intent.getDoubleExtra("val2",0);
            if(val2==0){
                select2_2.setBackgroundColor(Color.parseColor("#425880"));
                select2_1.setBackgroundResource(R.drawable.box);
                select2_2.setTextColor(Color.parseColor("#ffffff"));
                select2_2.setTypeface(Typeface.DEFAULT_BOLD);
                select2_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select2_1.setTypeface(Typeface.DEFAULT);
                check2=0;
            }else{
                select2_1.setBackgroundColor((Color.parseColor("#425880")));
                select2_2.setBackgroundResource(R.drawable.box);
                select2_1.setTextColor(Color.parseColor("#ffffff"));
                select2_1.setTypeface(Typeface.DEFAULT_BOLD);
                select2_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select2_2.setTypeface(Typeface.DEFAULT);
                check2=1;
            }

            double val3 =intent.getDoubleExtra("val3",0);
            if(val3==0){
                select3_2.setBackgroundColor(Color.parseColor("#425880"));
                select3_1.setBackgroundResource(R.drawable.box);
                select3_2.setTextColor(Color.parseColor("#ffffff"));
                select3_2.setTypeface(Typeface.DEFAULT_BOLD);
                select3_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select3_1.setTypeface(Typeface.DEFAULT);
                check3=0;
            }else{
                select3_1.setBackgroundColor((Color.parseColor("#425880")));
                select3_2.setBackgroundResource(R.drawable.box);
                select3_1.setTextColor(Color.parseColor("#ffffff"));
                select3_1.setTypeface(Typeface.DEFAULT_BOLD);
                select3_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select3_2.setTypeface(Typeface.DEFAULT);
                check3=1;
            }

            double val4 =intent.getDoubleExtra("val4",0);
            if(val4==0){
                select4_2.setBackgroundColor(Color.parseColor("#425880"));
                select4_1.setBackgroundResource(R.drawable.box);
                select4_2.setTextColor(Color.parseColor("#ffffff"));
                select4_2.setTypeface(Typeface.DEFAULT_BOLD);
                select4_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select4_1.setTypeface(Typeface.DEFAULT);
                check4=0;
            }else{
                select4_1.setBackgroundColor((Color.parseColor("#425880")));
                select4_2.setBackgroundResource(R.drawable.box);
                select4_1.setTextColor(Color.parseColor("#ffffff"));
                select4_1.setTypeface(Typeface.DEFAULT_BOLD);
                select4_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select4_2.setTypeface(Typeface.DEFAULT);
                check4=1;
            }

            double val5 =intent.getDoubleExtra("val5",0);
            if(val5==0){
                select5_2.setBackgroundColor(Color.parseColor("#425880"));
                select5_1.setBackgroundResource(R.drawable.box);
                select5_2.setTextColor(Color.parseColor("#ffffff"));
                select5_2.setTypeface(Typeface.DEFAULT_BOLD);
                select5_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select5_1.setTypeface(Typeface.DEFAULT);
                check5=0;
            }else{
                select5_1.setBackgroundColor((Color.parseColor("#425880")));
                select5_2.setBackgroundResource(R.drawable.box);
                select5_1.setTextColor(Color.parseColor("#ffffff"));
                select5_1.setTypeface(Typeface.DEFAULT_BOLD);
                select5_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select5_2.setTypeface(Typeface.DEFAULT);
                check5=1;
            }

            double val6 =intent.getDoubleExtra("val6",0);
            if(val6==0){
                select6_2.setBackgroundColor(Color.parseColor("#425880"));
                select6_1.setBackgroundResource(R.drawable.box);
                select6_2.setTextColor(Color.parseColor("#ffffff"));
                select6_2.setTypeface(Typeface.DEFAULT_BOLD);
                select6_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select6_1.setTypeface(Typeface.DEFAULT);
                check6=0;
            }else{
                select6_1.setBackgroundColor((Color.parseColor("#425880")));
                select6_2.setBackgroundResource(R.drawable.box);
                select6_1.setTextColor(Color.parseColor("#ffffff"));
                select6_1.setTypeface(Typeface.DEFAULT_BOLD);
                select6_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select6_2.setTypeface(Typeface.DEFAULT);
                check6=1;
            }

            double val7 =intent.getDoubleExtra("val7",0);
            if(val7==0){
                select7_2.setBackgroundColor(Color.parseColor("#425880"));
                select7_1.setBackgroundResource(R.drawable.box);
                select7_2.setTextColor(Color.parseColor("#ffffff"));
                select7_2.setTypeface(Typeface.DEFAULT_BOLD);
                select7_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select7_1.setTypeface(Typeface.DEFAULT);
                check7=0;
            }else{
                select7_1.setBackgroundColor((Color.parseColor("#425880")));
                select7_2.setBackgroundResource(R.drawable.box);
                select7_1.setTextColor(Color.parseColor("#ffffff"));
                select7_1.setTypeface(Typeface.DEFAULT_BOLD);
                select7_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select7_2.setTypeface(Typeface.DEFAULT);
                check7=1;
            }

            // The total comes straight from the "sum" extra rather than from the restored check
            // values, and it is 0 when the extra is missing.
            sum = intent.getIntExtra("sum",0);

            TextView info_text = (TextView)findViewById(R.id.info_text);
            // Totals 0 to 5 get the first message, while 6 and 7 get the second. For example, sum
            // 5 shows the full-assessment text, and so does a missing extra, because it reads as
            // 0.
            if(sum<6){
                info_text.setText("Score ≤ 5 recommends full geriatric assessment.");
            }else{
                info_text.setText("Score ≥ 6 is normal.");
            }

            TextView sum_text = (TextView)findViewById(R.id.sum_text);
            // The extra is read again with the same default, and the empty-string concatenation
            // turns the int into text.
            sum_text.setText(""+intent.getIntExtra("sum",0));

            // Hiding cal means the submit branch of onClick can't be reached by tapping. The
            // option views get no listeners in this branch, so the restored screen is view-only.
            cal.setVisibility(View.GONE);
        }else{
            // Editable mode: the score panel stays hidden, and only here do the fourteen option
            // views get this class as their listener.
            result_li.setVisibility(View.GONE);
            select1_1.setOnClickListener(this);
            select1_2.setOnClickListener(this);
            select2_1.setOnClickListener(this);
            select2_2.setOnClickListener(this);
            select3_1.setOnClickListener(this);
            select3_2.setOnClickListener(this);
            select4_1.setOnClickListener(this);
            select4_2.setOnClickListener(this);
            select5_1.setOnClickListener(this);
            select5_2.setOnClickListener(this);
            select6_1.setOnClickListener(this);
            select6_2.setOnClickListener(this);
            select7_1.setOnClickListener(this);
            select7_2.setOnClickListener(this);
        }


    }

    /**
     * Multiplies dp by the screen density through applyDimension, and the int cast truncates
     * toward zero. For example, 116 dp at density 1.5 gives 174.0, so 174 px; at density 2.625 it
     * gives 304.5, so 304 px.
     */
    private int dpToPx(int dp)
    {
        Resources r = getResources();
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id with no case falls to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.home :
                // Finishing returns to whatever activity lies below this one on the back stack.
                finish();
                break;
            case R.id.result :
                // Opens ResultActivity with type 2. With CLEAR_TOP, if an instance is already in
                // the task, the activities above it are removed instead of stacking another copy.
                Intent intent2 = new Intent(this, ResultActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("type",2);
                startActivity(intent2);
                break;

            case R.id.cal :
                // Scroll to the first unanswered question, otherwise send the answers on
                if(check1 ==-1) {

                    // Each branch scrolls to a fixed dp position for its question (0, 116, 232,
                    // 365, 479, 637, 837), converted at runtime. These positions must stay in step
                    // with the layout, or the jump lands on the wrong question. Because the chain
                    // stops at the first -1, only the earliest unanswered question is reported.
                    scroll.scrollTo(0, 0);
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                } else if(check2 ==-1) {
                    scroll.scrollTo(0, dpToPx(116));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                } else if(check3 ==-1) {
                    scroll.scrollTo(0, dpToPx(232));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                } else if(check4 ==-1) {
                    scroll.scrollTo(0, dpToPx(365));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                } else if(check5 ==-1) {
                    scroll.scrollTo(0, dpToPx(479));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                } else if(check6 ==-1) {
                    scroll.scrollTo(0, dpToPx(637));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                } else if(check7 ==-1) {
                    scroll.scrollTo(0, dpToPx(837));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                } else {
                    // Every check is 0 or 1 at this point, so the sum runs from 0 to 7. For
                    // example, answers 1,1,0,1,0,1,1 give 5.
                    sum = check1 + check2 + check3 + check4 + check5 + check6 + check7;

                    // Result2Activity receives the total, each answer under the keys
                    // check1..check7, and the mode flag. CLEAR_TOP reuses an existing instance in
                    // the task instead of stacking another.
                    Intent intent = new Intent(this, Result2Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("sum", sum);
                    intent.putExtra("check1", check1);
                    intent.putExtra("check2", check2);
                    intent.putExtra("check3", check3);
                    intent.putExtra("check4", check4);
                    intent.putExtra("check5", check5);
                    intent.putExtra("check6", check6);
                    intent.putExtra("check7", check7);
                    // This branch is reached through the calculate button, which read-only mode
                    // hides, so the flag passed on is the one from the editable launch.
                    intent.putExtra("resultYN", resultYN);
                    startActivity(intent);
                }
                break;
            case R.id.select1_1 :
                // First option of question 1: highlight it, reset its partner and record 1.
                // Tapping the same option again reapplies the styling and stores the same value.
                select1_1.setBackgroundColor(Color.parseColor("#425880"));
                select1_2.setBackgroundResource(R.drawable.box);
                select1_1.setTextColor(Color.parseColor("#ffffff"));
                select1_1.setTypeface(Typeface.DEFAULT_BOLD);
                select1_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select1_2.setTypeface(Typeface.DEFAULT);
                check1 = 1;
                break;
            case R.id.select1_2 :
                // The second option mirrors the first and records 0. That adds nothing to the sum
                // but still counts as answered, unlike -1.
                select1_2.setBackgroundColor(Color.parseColor("#425880"));
                select1_1.setBackgroundResource(R.drawable.box);
                select1_2.setTextColor(Color.parseColor("#ffffff"));
                select1_2.setTypeface(Typeface.DEFAULT_BOLD);
                select1_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select1_1.setTypeface(Typeface.DEFAULT);
                check1 = 0;
                break;

            // Questions 2 to 7 repeat the same pair logic: the _1 option stores 1, the _2 option
            // stores 0, and the other option of the pair is unstyled.
            case R.id.select2_1 :
                select2_1.setBackgroundColor(Color.parseColor("#425880"));
                select2_2.setBackgroundResource(R.drawable.box);
                select2_1.setTextColor(Color.parseColor("#ffffff"));
                select2_1.setTypeface(Typeface.DEFAULT_BOLD);
                select2_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select2_2.setTypeface(Typeface.DEFAULT);
                check2 = 1;
                break;
            case R.id.select2_2 :
                select2_2.setBackgroundColor(Color.parseColor("#425880"));
                select2_1.setBackgroundResource(R.drawable.box);
                select2_2.setTextColor(Color.parseColor("#ffffff"));
                select2_2.setTypeface(Typeface.DEFAULT_BOLD);
                select2_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select2_1.setTypeface(Typeface.DEFAULT);
                check2 = 0;
                break;

            case R.id.select3_1 :
                select3_1.setBackgroundColor(Color.parseColor("#425880"));
                select3_2.setBackgroundResource(R.drawable.box);
                select3_1.setTextColor(Color.parseColor("#ffffff"));
                select3_1.setTypeface(Typeface.DEFAULT_BOLD);
                select3_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select3_2.setTypeface(Typeface.DEFAULT);
                check3 = 1;
                break;
            case R.id.select3_2 :
                select3_2.setBackgroundColor(Color.parseColor("#425880"));
                select3_1.setBackgroundResource(R.drawable.box);
                select3_2.setTextColor(Color.parseColor("#ffffff"));
                select3_2.setTypeface(Typeface.DEFAULT_BOLD);
                select3_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select3_1.setTypeface(Typeface.DEFAULT);
                check3 = 0;
                break;

            case R.id.select4_1 :
                select4_1.setBackgroundColor(Color.parseColor("#425880"));
                select4_2.setBackgroundResource(R.drawable.box);
                select4_1.setTextColor(Color.parseColor("#ffffff"));
                select4_1.setTypeface(Typeface.DEFAULT_BOLD);
                select4_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select4_2.setTypeface(Typeface.DEFAULT);
                check4 = 1;
                break;
            case R.id.select4_2 :
                select4_2.setBackgroundColor(Color.parseColor("#425880"));
                select4_1.setBackgroundResource(R.drawable.box);
                select4_2.setTextColor(Color.parseColor("#ffffff"));
                select4_2.setTypeface(Typeface.DEFAULT_BOLD);
                select4_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select4_1.setTypeface(Typeface.DEFAULT);
                check4 = 0;
                break;

            case R.id.select5_1 :
                select5_1.setBackgroundColor(Color.parseColor("#425880"));
                select5_2.setBackgroundResource(R.drawable.box);
                select5_1.setTextColor(Color.parseColor("#ffffff"));
                select5_1.setTypeface(Typeface.DEFAULT_BOLD);
                select5_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select5_2.setTypeface(Typeface.DEFAULT);
                check5 = 1;
                break;
            case R.id.select5_2 :
                select5_2.setBackgroundColor(Color.parseColor("#425880"));
                select5_1.setBackgroundResource(R.drawable.box);
                select5_2.setTextColor(Color.parseColor("#ffffff"));
                select5_2.setTypeface(Typeface.DEFAULT_BOLD);
                select5_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select5_1.setTypeface(Typeface.DEFAULT);
                check5 = 0;
                break;

            case R.id.select6_1 :
                select6_1.setBackgroundColor(Color.parseColor("#425880"));
                select6_2.setBackgroundResource(R.drawable.box);
                select6_1.setTextColor(Color.parseColor("#ffffff"));
                select6_1.setTypeface(Typeface.DEFAULT_BOLD);
                select6_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select6_2.setTypeface(Typeface.DEFAULT);
                check6 = 1;
                break;
            case R.id.select6_2 :
                select6_2.setBackgroundColor(Color.parseColor("#425880"));
                select6_1.setBackgroundResource(R.drawable.box);
                select6_2.setTextColor(Color.parseColor("#ffffff"));
                select6_2.setTypeface(Typeface.DEFAULT_BOLD);
                select6_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select6_1.setTypeface(Typeface.DEFAULT);
                check6 = 0;
                break;

            case R.id.select7_1 :
                select7_1.setBackgroundColor(Color.parseColor("#425880"));
                select7_2.setBackgroundResource(R.drawable.box);
                select7_1.setTextColor(Color.parseColor("#ffffff"));
                select7_1.setTypeface(Typeface.DEFAULT_BOLD);
                select7_2.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select7_2.setTypeface(Typeface.DEFAULT);
                check7 = 1;
                break;
            case R.id.select7_2 :
                select7_2.setBackgroundColor(Color.parseColor("#425880"));
                select7_1.setBackgroundResource(R.drawable.box);
                select7_2.setTextColor(Color.parseColor("#ffffff"));
                select7_2.setTypeface(Typeface.DEFAULT_BOLD);
                select7_1.setTextColor(ContextCompat.getColor(this,R.color.dark));
                select7_1.setTypeface(Typeface.DEFAULT);
                check7 = 0;
                break;
            // Views without a case, such as option views tapped in read-only mode if they were
            // clickable, are ignored.
            default :
                break;
        }
    }

    /**
     * The public signature with a single View parameter is the form a layout's onClick attribute
     * can bind to; nothing in this class calls it directly.
     */
    public void goToLink(View view) {
        // Opens a fixed web address with ACTION_VIEW, and the system picks an app that handles it.
        // If no such app exists, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pubmed.ncbi.nlm.nih.gov/26401951/"));
        // NEW_TASK starts the viewer in its own task rather than on top of this activity's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
