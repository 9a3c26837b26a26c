/*
 * Shows the home menu and routes taps on its four image buttons to three sub-screens and the
 * settings screen. One shared click handler picks the target by view id.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class MainActivity extends Activity implements View.OnClickListener {

    SharedPreferences prefs;
    ImageView menu1, menu2, menu3;

    ImageView set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefs = getSharedPreferences("m2comm", Activity.MODE_PRIVATE);

        menu1 = (ImageView)findViewById(R.id.menu1);
        menu1.setOnClickListener(this);

        menu2 = (ImageView)findViewById(R.id.menu2);
        menu2.setOnClickListener(this);

        menu3 = (ImageView)findViewById(R.id.menu3);
        menu3.setOnClickListener(this);

        set = (ImageView)findViewById(R.id.set);
        set.setOnClickListener(this);
    }

    /**
     * Every target starts with FLAG_ACTIVITY_CLEAR_TOP. If that screen is already in the task, the
     * screens above it are closed and the existing one is reused instead of stacking a second
     * copy. This screen is not finished, so back returns here.
     */
    @Override
    public void onClick(View view) {
        // Only the four views registered in onCreate reach this switch; any other id falls through
        // with no action.
        switch (view.getId()){
            case R.id.menu1:
                Intent intent1 = new Intent(this, Sub1Activity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                break;
            case R.id.menu2:
                Intent intent2 = new Intent(this, Sub2Activity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                break;
            case R.id.menu3:
                Intent intent3 = new Intent(this, Sub3Activity.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent3);
                break;

            case R.id.set:
                Intent intent4 = new Intent(this, SetActivity.class);
                intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent4);
                break;
        }
    }
}
