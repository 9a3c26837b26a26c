/*
 * Runs an eight-item assessment in which each item has two boxes, or replays a saved one
 * read-only. In entry mode, box taps go through onClick, which restyles the pair with select and
 * records the item's score in its check field. The cal button then either scrolls to the first
 * blank item or sums the scores and starts Result3Activity with them. In result mode, onCreate
 * restores each pair from valN extras through restore and shows the passed total, with the entry
 * buttons hidden. The resultYN extra picks the mode once, at creation.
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

public class Sub3Activity extends Activity implements View.OnClickListener {

    SharedPreferences prefs;

    /**
     * Tapping it closes this screen through onClick.
     */
    ImageView home;
    /**
     * Two boxes per item. Box _1 is the zero-score choice and _2 the scoring one, and item n's
     * pair feeds checkN.
     */
    TextView select1_1, select1_2, select2_1, select2_2, select3_1, select3_2, select4_1, select4_2,
    select5_1, select5_2, select6_1, select6_2, select7_1, select7_2, select8_1, select8_2;
    /**
     * Checks that every item is answered, then computes the total. It is hidden in result mode.
     */
    ImageView cal;
    /**
     * Opens ResultActivity. It is also hidden in result mode.
     */
    ImageView result;

    /**
     * cal scrolls it to bring the first blank item into view.
     */
    ScrollView scroll;

    /**
     * Read from the launching intent; true replays a saved answer set.
     */
    boolean resultYN;
    /**
     * Holds the total display, which is hidden in entry mode.
     */
    LinearLayout result_li;

    /**
     * -1 means "not answered yet"; the cal handler relies on it to find the first blank item.
     * The first box scores 0 on every item; the second scores 1 on items 1 to 6 and 0.5 on items
     * 7 and 8, so the sum runs from 0 to 7 in half points.
     */
    double check1 = -1, check2 = -1, check3 = -1, check4 = -1, check5 = -1, check6 = -1, check7 = -1, check8 = -1;
    /**
     * Set only when cal finds all eight items answered; it stays 0 before that.
     */
    double sum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub3);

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
        select7_1 = (TextView)findViewById(R.id.select7_1);
        select7_2 = (TextView)findViewById(R.id.select7_2);
        select8_1 = (TextView)findViewById(R.id.select8_1);
        select8_2 = (TextView)findViewById(R.id.select8_2);

        result_li = (LinearLayout)findViewById(R.id.result_li);
        cal = (ImageView)findViewById(R.id.cal);
        cal.setOnClickListener(this);
        result = (ImageView)findViewById(R.id.result);
        result.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing extra reads as false, so a plain launch opens in entry mode.
        resultYN = intent.getBooleanExtra("resultYN", false);

        // Result mode replays a saved result: a zero value selects the first box, any other the
        // second. The boxes get no listeners, so the answers stay read-only.
        if(resultYN){
            result.setVisibility(View.GONE);
            cal.setVisibility(View.GONE);

            // Items 1 to 6 restore with score 1 and items 7 and 8 with 0.5. A missing valN reads
            // as 0 and so selects the first box.
            check1 = restore(intent.getDoubleExtra("val1", 0d), select1_1, select1_2, 1);
            check2 = restore(intent.getDoubleExtra("val2", 0d), select2_1, select2_2, 1);
            check3 = restore(intent.getDoubleExtra("val3", 0d), select3_1, select3_2, 1);
            check4 = restore(intent.getDoubleExtra("val4", 0d), select4_1, select4_2, 1);
            check5 = restore(intent.getDoubleExtra("val5", 0d), select5_1, select5_2, 1);
            check6 = restore(intent.getDoubleExtra("val6", 0d), select6_1, select6_2, 1);
            check7 = restore(intent.getDoubleExtra("val7", 0d), select7_1, select7_2, 0.5);
            check8 = restore(intent.getDoubleExtra("val8", 0d), select8_1, select8_2, 0.5);

            // The shown total is the "sum" extra as given, not a sum of the restored checks.
            // String concatenation prints a double with a decimal point, e.g. 3.5 or 7.0.
            TextView sum_text = (TextView)findViewById(R.id.sum_text);
            sum_text.setText(""+intent.getDoubleExtra("sum", 0));
        }else{
            // Only in entry mode do the sixteen boxes get listeners, so only then do taps reach
            // onClick.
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
            select8_1.setOnClickListener(this);
            select8_2.setOnClickListener(this);
        }
    }

    /**
     * Paints the pair for a saved value and returns the score to store. For any nonzero val that
     * is the item's fixed score, not val itself: for item 7, val 0.5 gives the second box and 0.5,
     * while val 0 gives the first box and 0.
     */
    private double restore(double val, TextView first, TextView second, double score) {
        if(val == 0){
            select(first, second);
            return 0;
        }
        select(second, first);
        return score;
    }

    /** Paints the chosen box filled and bold and resets its partner to the box drawable. */
    private void select(TextView chosen, TextView other) {
        // Both boxes are restyled on every call, so tapping the other box of a pair fully swaps
        // the look.
        chosen.setBackgroundColor(Color.parseColor("#425880"));
        other.setBackgroundResource(R.drawable.box);
        chosen.setTextColor(Color.parseColor("#ffffff"));
        chosen.setTypeface(Typeface.DEFAULT_BOLD);
        other.setTextColor(ContextCompat.getColor(this, R.color.dark));
        other.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Scales dp by the screen density and truncates to int. At density 2.0, 116 dp gives 232 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // A box tap overwrites its item's check, so tapping the partner later replaces the score
        // rather than adding to it.
        switch(view.getId()){
            case R.id.home:
                finish();
                break;
            case R.id.select1_1: select(select1_1, select1_2); check1 = 0; break;
            case R.id.select1_2: select(select1_2, select1_1); check1 = 1; break;
            case R.id.select2_1: select(select2_1, select2_2); check2 = 0; break;
            case R.id.select2_2: select(select2_2, select2_1); check2 = 1; break;
            case R.id.select3_1: select(select3_1, select3_2); check3 = 0; break;
            case R.id.select3_2: select(select3_2, select3_1); check3 = 1; break;
            case R.id.select4_1: select(select4_1, select4_2); check4 = 0; break;
            case R.id.select4_2: select(select4_2, select4_1); check4 = 1; break;
            case R.id.select5_1: select(select5_1, select5_2); check5 = 0; break;
            case R.id.select5_2: select(select5_2, select5_1); check5 = 1; break;
            case R.id.select6_1: select(select6_1, select6_2); check6 = 0; break;
            case R.id.select6_2: select(select6_2, select6_1); check6 = 1; break;
            case R.id.select7_1: select(select7_1, select7_2); check7 = 0; break;
            case R.id.select7_2: select(select7_2, select7_1); check7 = 0.5; break;
            case R.id.select8_1: select(select8_1, select8_2); check8 = 0; break;
            case R.id.select8_2: select(select8_2, select8_1); check8 = 0.5; break;
            // CLEAR_TOP makes the system close any activities above an existing ResultActivity in
            // the task instead of stacking a new one; type 3 is passed with it.
            case R.id.result:
                intent = new Intent(this, ResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.cal:
                // Items are checked in order, so only the first unanswered one is reported; each
                // item in the layout is 116 dp high.
                if(check1 == -1){
                    // Item 1 sits at the top, so offset 0 needs no conversion.
                    scroll.scrollTo(0, 0);
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else if(check2 == -1){
                    // Item n sits at (n-1) times 116 dp, so item 2 scrolls to 116 dp and item 8 to
                    // 812 dp.
                    scroll.scrollTo(0, dpToPx(116));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else if(check3 == -1){
                    scroll.scrollTo(0, dpToPx(232));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else if(check4 == -1){
                    scroll.scrollTo(0, dpToPx(348));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else if(check5 == -1){
                    scroll.scrollTo(0, dpToPx(464));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else if(check6 == -1){
                    scroll.scrollTo(0, dpToPx(580));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else if(check7 == -1){
                    scroll.scrollTo(0, dpToPx(696));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else if(check8 == -1){
                    scroll.scrollTo(0, dpToPx(812));
                    Toast.makeText(this, "모든 항목을 입력해 주세요", Toast.LENGTH_SHORT).show();
                }else{
                    // Reached only with all eight checks set. For example, the second box on items
                    // 1, 2 and 7 and the first box elsewhere gives 1 + 1 + 0.5 = 2.5.
                    sum = check1+check2+check3+check4+check5+check6+check7+check8;

                    // Result3Activity receives the total and each item's score under checkN keys,
                    // while this screen's result mode reads valN and sum instead.
                    intent = new Intent(this, Result3Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("sum", sum);
                    intent.putExtra("check1", check1);
                    intent.putExtra("check2", check2);
                    intent.putExtra("check3", check3);
                    intent.putExtra("check4", check4);
                    intent.putExtra("check5", check5);
                    intent.putExtra("check6", check6);
                    intent.putExtra("check7", check7);
                    intent.putExtra("check8", check8);
                    // cal is hidden in result mode, so this is false whenever the branch runs.
                    intent.putExtra("resultYN", resultYN);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Takes a View so a layout click attribute can call it. It starts an ACTION_VIEW intent on the
     * paper's page, which the system hands to a browser.
     */
    public void goToLink(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://pubmed.ncbi.nlm.nih.gov/26771562/"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
