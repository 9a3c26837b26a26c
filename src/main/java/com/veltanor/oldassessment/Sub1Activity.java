/*
 * Runs a screen with six questions, each offering two choices, and scores the answers. Opened
 * normally, each question takes one tap on one of its two options; the tapped option is
 * highlighted, its partner is reset, and the option's weight is stored in a per-question field
 * where -1 means unanswered. The calculate button scrolls to the first unanswered question, or
 * adds up the six weights and starts Result1Activity with the total and every weight. When started
 * with the boolean extra resultYN set, the screen becomes read-only instead: it highlights options
 * from the extras val1 to val6, shows the passed total with a graph chosen by score band, and
 * hides both buttons. Every tap on home, result, calculate and each option goes through the one
 * onClick method.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Registers itself as the single click listener for all its views, so onClick tells them apart by
 * view id.
 */
public class Sub1Activity extends Activity implements View.OnClickListener {

    SharedPreferences prefs;

    ImageView home;
    /**
     * Question N has two option views, selectN_1 and selectN_2; the styling always marks one of
     * them as chosen and the other as plain.
     */
    TextView select1_1;
    TextView select1_2;
    TextView select2_1;
    TextView select2_2;
    TextView select3_1;
    TextView select3_2;
    TextView select4_1;
    TextView select4_2;
    TextView select5_1;
    TextView select5_2;
    TextView select6_1;
    TextView select6_2;
    /**
     * Both image buttons are hidden in review mode. cal runs the scoring and result opens
     * ResultActivity.
     */
    ImageView cal;
    ImageView result;

    /**
     * Scrolled by the calculate button so the first unanswered question comes into view.
     */
    ScrollView scroll;

    /**
     * True when the screen was opened to review an earlier score. It is read once in onCreate and
     * passed on by the calculate button.
     */
    boolean resultYN;
    /**
     * Holds the total and graph views, which are only meaningful in review mode.
     */
    LinearLayout result_li;

    /**
     * Each is -1 until answered, then holds the chosen option's weight. Questions 2 and 4 weigh
     * their second option 2, and question 3 is reversed so its first option weighs 1. This gives
     * totals from 0 to 8.
     */
    int check1 = -1, check2 = -1, check3 = -1, check4 = -1, check5 = -1, check6 = -1;
    /**
     * Set only when the calculate button finds all six answers present.
     */
    int sum  =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub1);

        prefs = getSharedPreferences("m2comm", Activity.MODE_PRIVATE);

        home = (ImageView)findViewById(R.id.home);
        home.setOnClickListener(this);

        scroll = (ScrollView)findViewById(R.id.scroll);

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

        result_li = (LinearLayout)findViewById(R.id.result_li);
        cal = (ImageView)findViewById(R.id.cal);
        cal.setOnClickListener(this);
        result = (ImageView)findViewById(R.id.result);
        result.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing extra gives false, which opens the normal answering mode.
        resultYN = intent.getBooleanExtra("resultYN", false);

        if(resultYN){
            // In review mode there is nothing new to show, so the result button is removed.
            result.setVisibility(View.GONE);

            // The extra is read as a double with default 0, so a missing value highlights the
            // first option; any nonzero value, negative included, highlights the second.
            if(intent.getDoubleExtra("val1", 0d) == 0){
                // The chosen option gets the solid background and white bold text, and its partner
                // gets the box drawable and dark regular text. These are the same four steps
                // onClick uses, so both modes look alike.
                select1_1.setBackgroundColor(Color.parseColor("#425880"));
                select1_2.setBackgroundResource(R.drawable.box);
                select1_1.setTextColor(Color.parseColor("#ffffff"));
                select1_1.setTypeface(Typeface.DEFAULT_BOLD);
                select1_2.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select1_2.setTypeface(Typeface.DEFAULT);
                check1 = 0;
            }else{
                select1_2.setBackgroundColor(Color.parseColor("#425880"));
                select1_1.setBackgroundResource(R.drawable.box);
                select1_2.setTextColor(Color.parseColor("#ffffff"));
                select1_2.setTypeface(Typeface.DEFAULT_BOLD);
                select1_1.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select1_1.setTypeface(Typeface.DEFAULT);
                check1 = 1;
            }

            // As in onClick, the second option of question 2 records weight 2 rather than 1.
            if(intent.getDoubleExtra("val2", 0d) == 0){
                select2_1.setBackgroundColor(Color.parseColor("#425880"));
                select2_2.setBackgroundResource(R.drawable.box);
                select2_1.setTextColor(Color.parseColor("#ffffff"));
                select2_1.setTypeface(Typeface.DEFAULT_BOLD);
                select2_2.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select2_2.setTypeface(Typeface.DEFAULT);
                check2 = 0;
            }else{
                select2_2.setBackgroundColor(Color.parseColor("#425880"));
                select2_1.setBackgroundResource(R.drawable.box);
                select2_2.setTextColor(Color.parseColor("#ffffff"));
                select2_2.setTypeface(Typeface.DEFAULT_BOLD);
                select2_1.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select2_1.setTypeface(Typeface.DEFAULT);
                check2 = 2;
            }

            // Question 3 is reversed: a zero value highlights the second option, which matches
            // onClick where select3_2 records 0.
            if(intent.getDoubleExtra("val3", 0d) == 0){
                select3_2.setBackgroundColor(Color.parseColor("#425880"));
                select3_1.setBackgroundResource(R.drawable.box);
                select3_2.setTextColor(Color.parseColor("#ffffff"));
                select3_2.setTypeface(Typeface.DEFAULT_BOLD);
                select3_1.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select3_1.setTypeface(Typeface.DEFAULT);
                check3 = 0;
            }else{
                select3_1.setBackgroundColor(Color.parseColor("#425880"));
                select3_2.setBackgroundResource(R.drawable.box);
                select3_1.setTextColor(Color.parseColor("#ffffff"));
                select3_1.setTypeface(Typeface.DEFAULT_BOLD);
                select3_2.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select3_2.setTypeface(Typeface.DEFAULT);
                check3 = 1;
            }

            // Question 4 also gives its second option weight 2.
            if(intent.getDoubleExtra("val4", 0d) == 0){
                select4_1.setBackgroundColor(Color.parseColor("#425880"));
                select4_2.setBackgroundResource(R.drawable.box);
                select4_1.setTextColor(Color.parseColor("#ffffff"));
                select4_1.setTypeface(Typeface.DEFAULT_BOLD);
                select4_2.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select4_2.setTypeface(Typeface.DEFAULT);
                check4 = 0;
            }else{
                select4_2.setBackgroundColor(Color.parseColor("#425880"));
                select4_1.setBackgroundResource(R.drawable.box);
                select4_2.setTextColor(Color.parseColor("#ffffff"));
                select4_2.setTypeface(Typeface.DEFAULT_BOLD);
                select4_1.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select4_1.setTypeface(Typeface.DEFAULT);
                check4 = 2;
            }

            if(intent.getDoubleExtra("val5", 0d) == 0){
                select5_1.setBackgroundColor(Color.parseColor("#425880"));
                select5_2.setBackgroundResource(R.drawable.box);
                select5_1.setTextColor(Color.parseColor("#ffffff"));
                select5_1.setTypeface(Typeface.DEFAULT_BOLD);
                select5_2.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select5_2.setTypeface(Typeface.DEFAULT);
                check5 = 0;
            }else{
                select5_2.setBackgroundColor(Color.parseColor("#425880"));
                select5_1.setBackgroundResource(R.drawable.box);
                select5_2.setTextColor(Color.parseColor("#ffffff"));
                select5_2.setTypeface(Typeface.DEFAULT_BOLD);
                select5_1.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select5_1.setTypeface(Typeface.DEFAULT);
                check5 = 1;
            }

            if(intent.getDoubleExtra("val6", 0d) == 0){
                select6_1.setBackgroundColor(Color.parseColor("#425880"));
                select6_2.setBackgroundResource(R.drawable.box);
                select6_1.setTextColor(Color.parseColor("#ffffff"));
                select6_1.setTypeface(Typeface.DEFAULT_BOLD);
                select6_2.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select6_2.setTypeface(Typeface.DEFAULT);
                check6 = 0;
            }else{
                select6_2.setBackgroundColor(Color.parseColor("#425880"));
                select6_1.setBackgroundResource(R.drawable.box);
                select6_2.setTextColor(Color.parseColor("#ffffff"));
                select6_2.setTypeface(Typeface.DEFAULT_BOLD);
                select6_1.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select6_1.setTypeface(Typeface.DEFAULT);
                check6 = 1;
            }

            // Looked up here only, because these views are used in review mode alone.
            TextView sum_text = (TextView)findViewById(R.id.sum_text);
            ImageView sum_image = (ImageView)findViewById(R.id.sum_image);


            // Bands: a total below 2 picks graph1, 2 to 3 picks graph2, 4 to 5 picks graph3, and 6
            // or more picks graph4, so a total of 5 shows graph3. The band uses the sum extra, not
            // the check values set above, and a missing extra reads as 0.
            if(intent.getIntExtra("sum", 0) < 2){
                sum_image.setImageResource(R.drawable.tool1_graph1);
            }else if(intent.getIntExtra("sum", 0) < 4){
                sum_image.setImageResource(R.drawable.tool1_graph2);
            }else if(intent.getIntExtra("sum", 0) < 6){
                sum_image.setImageResource(R.drawable.tool1_graph3);
            }else{
                sum_image.setImageResource(R.drawable.tool1_graph4);
            }

            // Concatenating with an empty string makes a CharSequence; TextView.setText(int) would
            // treat the number as a string resource id instead.
            sum_text.setText(""+intent.getIntExtra("sum", 0));

            // Hiding the calculate button stops the review from being scored again.
            cal.setVisibility(View.GONE);

        }else{
            // The result panel stays hidden until a score is passed in.
            result_li.setVisibility(View.GONE);

            // Listeners are attached only in this branch, so the highlighted options in review
            // mode ignore taps.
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
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current screen, truncating the
     * fraction; for example, 116 dp at density 2.0 gives 232 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Cases not listed here do nothing.
        switch(view.getId()){
            case R.id.home:
                // Closes this screen and returns to whatever started it; no answers are kept.
                finish();
                break;
            // Tapping an option again only reapplies the same style, and tapping its partner
            // switches the choice. No tap clears an answer, so a check value never goes back to -1
            // once it is set.
            case R.id.select1_1:
                select1_1.setBackgroundColor(Color.parseColor("#425880"));
                select1_2.setBackgroundResource(R.drawable.box);
                select1_1.setTextColor(Color.parseColor("#ffffff"));
                select1_1.setTypeface(Typeface.DEFAULT_BOLD);
                select1_2.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select1_2.setTypeface(Typeface.DEFAULT);
                check1 = 0;
                break;
            case R.id.select1_2:
                select1_2.setBackgroundColor(Color.parseColor("#425880"));
                select1_1.setBackgroundResource(R.drawable.box);
                select1_2.setTextColor(Color.parseColor("#ffffff"));
                select1_2.setTypeface(Typeface.DEFAULT_BOLD);
                select1_1.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select1_1.setTypeface(Typeface.DEFAULT);
                check1 = 1;
                break;
            // Here the first option records 0 and the second records 2.
            case R.id.select2_1:
                select2_1.setBackgroundColor(Color.parseColor("#425880"));
                select2_2.setBackgroundResource(R.drawable.box);
                select2_1.setTextColor(Color.parseColor("#ffffff"));
                select2_1.setTypeface(Typeface.DEFAULT_BOLD);
                select2_2.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select2_2.setTypeface(Typeface.DEFAULT);
                check2 = 0;
                break;
            case R.id.select2_2:
                select2_2.setBackgroundColor(Color.parseColor("#425880"));
                select2_1.setBackgroundResource(R.drawable.box);
                select2_2.setTextColor(Color.parseColor("#ffffff"));
                select2_2.setTypeface(Typeface.DEFAULT_BOLD);
                select2_1.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select2_1.setTypeface(Typeface.DEFAULT);
                check2 = 2;
                break;
            // Reversed weighting: the first option of question 3 records 1 and the second records
            // 0.
            case R.id.select3_1:
                select3_1.setBackgroundColor(Color.parseColor("#425880"));
                select3_2.setBackgroundResource(R.drawable.box);
                select3_1.setTextColor(Color.parseColor("#ffffff"));
                select3_1.setTypeface(Typeface.DEFAULT_BOLD);
                select3_2.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select3_2.setTypeface(Typeface.DEFAULT);
                check3 = 1;
                break;
            case R.id.select3_2:
                select3_2.setBackgroundColor(Color.parseColor("#425880"));
                select3_1.setBackgroundResource(R.drawable.box);
                select3_2.setTextColor(Color.parseColor("#ffffff"));
                select3_2.setTypeface(Typeface.DEFAULT_BOLD);
                select3_1.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select3_1.setTypeface(Typeface.DEFAULT);
                check3 = 0;
                break;
            // Question 4 follows the same 0 or 2 weighting as question 2.
            case R.id.select4_1:
                select4_1.setBackgroundColor(Color.parseColor("#425880"));
                select4_2.setBackgroundResource(R.drawable.box);
                select4_1.setTextColor(Color.parseColor("#ffffff"));
                select4_1.setTypeface(Typeface.DEFAULT_BOLD);
                select4_2.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select4_2.setTypeface(Typeface.DEFAULT);
                check4 = 0;
                break;
            case R.id.select4_2:
                select4_2.setBackgroundColor(Color.parseColor("#425880"));
                select4_1.setBackgroundResource(R.drawable.box);
                select4_2.setTextColor(Color.parseColor("#ffffff"));
                select4_2.setTypeface(Typeface.DEFAULT_BOLD);
                select4_1.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select4_1.setTypeface(Typeface.DEFAULT);
                check4 = 2;
                break;
            // Questions 5 and 6 use the plain 0 or 1 weighting.
            case R.id.select5_1:
                select5_1.setBackgroundColor(Color.parseColor("#425880"));
                select5_2.setBackgroundResource(R.drawable.box);
                select5_1.setTextColor(Color.parseColor("#ffffff"));
                select5_1.setTypeface(Typeface.DEFAULT_BOLD);
                select5_2.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select5_2.setTypeface(Typeface.DEFAULT);
                check5 = 0;
                break;
            case R.id.select5_2:
                select5_2.setBackgroundColor(Color.parseColor("#425880"));
                select5_1.setBackgroundResource(R.drawable.box);
                select5_2.setTextColor(Color.parseColor("#ffffff"));
                select5_2.setTypeface(Typeface.DEFAULT_BOLD);
                select5_1.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select5_1.setTypeface(Typeface.DEFAULT);
                check5 = 1;
                break;
            case R.id.select6_1:
                select6_1.setBackgroundColor(Color.parseColor("#425880"));
                select6_2.setBackgroundResource(R.drawable.box);
                select6_1.setTextColor(Color.parseColor("#ffffff"));
                select6_1.setTypeface(Typeface.DEFAULT_BOLD);
                select6_2.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select6_2.setTypeface(Typeface.DEFAULT);
                check6 = 0;
                break;
            case R.id.select6_2:
                select6_2.setBackgroundColor(Color.parseColor("#425880"));
                select6_1.setBackgroundResource(R.drawable.box);
                select6_2.setTextColor(Color.parseColor("#ffffff"));
                select6_2.setTypeface(Typeface.DEFAULT_BOLD);
                select6_1.setTextColor(ContextCompat.getColor(this, R.color.dark));
                select6_1.setTypeface(Typeface.DEFAULT);
                check6 = 1;
                break;
            // CLEAR_TOP makes Android reuse an existing ResultActivity in the task and close
            // everything above it, instead of stacking a second copy. The type extra 1 goes to
            // that screen.
            case R.id.result:
                intent = new Intent(this, ResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.cal:
                // Questions are checked in order, so only the first unanswered one triggers a
                // scroll and the same toast.
                if(check1 == -1){
                    scroll.scrollTo(0, 0);
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else if(check2 == -1){
                    // The scroll offsets are fixed dp values and are not measured from the views.
                    // If questions move in the layout, these values will point somewhere else.
                    scroll.scrollTo(0, dpToPx(116));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else if(check3 == -1){
                    scroll.scrollTo(0, dpToPx(232));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else if(check4 == -1){
                    scroll.scrollTo(0, dpToPx(365));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else if(check5 == -1){
                    scroll.scrollTo(0, dpToPx(479));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else if(check6 == -1){
                    scroll.scrollTo(0, dpToPx(637));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else{
                    // For example, picking the second option everywhere gives 1+2+0+2+1+1 = 7, and
                    // picking the first option everywhere gives 0+0+1+0+0+0 = 1.
                    sum = check1+check2+check3+check4+check5+check6;

                    intent = new Intent(this, Result1Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The total and every weight are sent under these key names, which the
                    // receiving screen must read with the same keys and int types.
                    intent.putExtra("sum", sum);
                    intent.putExtra("check1", check1);
                    intent.putExtra("check2", check2);
                    intent.putExtra("check3", check3);
                    intent.putExtra("check4", check4);
                    intent.putExtra("check5", check5);
                    intent.putExtra("check6", check6);
                    // The calculate button is hidden in review mode, so the value forwarded from
                    // here is the false set in normal mode.
                    intent.putExtra("resultYN", resultYN);
                    startActivity(intent);
                }
                break;
        }
    }




    /**
     * Public with a single View parameter, the signature a layout's android:onClick attribute
     * needs. It asks the system for any app that can view the fixed web address.
     */
    public void goToLink(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://pubmed.ncbi.nlm.nih.gov/29576622/"));
        // NEW_TASK starts the viewing app in its own task rather than on top of this screen's
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
