/*
 * Runs a password reset in three steps: sending a phone number to the server for an SMS code,
 * checking the typed code against the code the server sent back, then posting a new password for
 * that phone. The send button's callback stores the returned code in number and starts a
 * background countdown thread. Each second that thread lowers min and sec and posts a message to
 * handle, which redraws the timer text on the UI thread. The flag isfinish is shared by all three
 * steps: once verification succeeds or the activity is destroyed, it stops the countdown and makes
 * the send and verify buttons ignore clicks. The new-password form in layout is shown only after a
 * correct code.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class PWSearchActivity extends Activity {
    EditText edit1, edit2, edit3, edit4;
    LinearLayout bg, layout;
    TextView btn1, btn2, timer, save;
    ImageView back;

    /**
     * Code returned by the server for the last successful send; it is compared character for
     * character with edit2.
     */
    String number;
    /**
     * Phone number captured when the send button is pressed; the save step reuses it rather than
     * reading edit1 again.
     */
    String phone_num;

    InputMethodManager imm;
    SharedPreferences prefs;

    /**
     * Remaining validity as minutes and seconds, starting at 3:00; written by the countdown thread
     * and read on the UI thread, hence volatile.
     */
    volatile int min = 3;
    volatile int sec = 0;
    /**
     * Set true after a successful verification or in onDestroy; it ends the countdown loop and
     * makes btn1 and btn2 ignore clicks.
     */
    volatile boolean isfinish = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwsearch);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PWSearchActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        edit1 = (EditText) findViewById(R.id.edit1);
        edit2 = (EditText) findViewById(R.id.edit2);
        edit3 = (EditText) findViewById(R.id.edit3);
        edit4 = (EditText) findViewById(R.id.edit4);

        layout = (LinearLayout) findViewById(R.id.layout);

        bg = (LinearLayout) findViewById(R.id.bg);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the background hides the soft keyboard.
                imm.hideSoftInputFromWindow(edit1.getWindowToken(), 0);
            }
        });

        btn1 = (TextView) findViewById(R.id.btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Once the code has been verified, no further codes can be requested.
                if (!isfinish) {
                    HttpInterface callback = new HttpInterface() {
                        @Override
                        public void onResult(String result) {
                            // The replies "-1", "-2" and "-3" are treated as error codes; any
                            // other reply is taken to be the verification code itself.
                            if (result.equals("-1"))
                            {
                                Toast.makeText(PWSearchActivity.this, "존재하지 않은 전화번호입니다.", Toast.LENGTH_SHORT).show();
                            }
                            else if (result.equals("-2"))
                            {
                                // no message is shown for -2
                            }
                            else if (result.equals("-3"))
                            {
                                Toast.makeText(PWSearchActivity.this, "시스템 오류입니다.", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                timer.setVisibility(View.VISIBLE);

                                number = result;
                                btn1.setBackgroundResource(R.drawable.box7);
                                btn1.setText("재전송");

                                // Only one countdown thread runs at a time; on a resend while it
                                // is alive, resetting min and sec to 3:00 restarts the countdown
                                // in place.
                                if (mtimeThread == null || !mtimeThread.isAlive()) {
                                    mtimeThread = new Thread() {
                                        public void run() {
                                            while (true) {
                                                if (isfinish)
                                                    return;
                                                // Each tick at sec 0 borrows a minute (3:00 becomes
                                                // 2:59), and the loop ends once 0:00 is reached;
                                                // otherwise sec drops by one. The message is posted
                                                // after the update, so the first value shown is
                                                // 2:59.
                                                if (sec == 0) {
                                                    if (min == 0)
                                                        return;
                                                    else {
                                                        min--;
                                                        sec = 59;
                                                    }
                                                } else
                                                    sec--;
                                                Message message = Message.obtain();
                                                // handle does not read what; any message just
                                                // triggers a redraw from the current min and sec.
                                                message.what = 2;
                                                handle.sendMessage(message);
                                                try {
                                                    Thread.sleep(1000);
                                                } catch (InterruptedException e) {
                                                }
                                            }
                                        }
                                    };

                                    // Reset before start() so a new thread begins at 3:00 even if
                                    // an earlier countdown ran down to 0:00.
                                    min = 3;
                                    sec = 0;
                                    isfinish = false;
                                    mtimeThread.start();
                                } else
                                {
                                    min = 3;
                                    sec = 0;
                                }
                            }
                        }
                    };
                    HttpAsyncTask task = new HttpAsyncTask(PWSearchActivity.this, callback);
                    // Captured at request time, so a later edit of edit1 does not change which
                    // phone the new password is sent for.
                    phone_num = edit1.getText().toString();
                    task.execute(new HttpParam("url", Global.URL + "sms.php"), new HttpParam("phone", phone_num));
                }
            }
        });

        btn2 = (TextView) findViewById(R.id.btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isfinish) {
                    // No code has been received yet, so the click is ignored without a message.
                    if (number == null)
                        return;

                    // A stored value shorter than five characters is not accepted as a code, and
                    // the user is told to request one.
                    if (number.length() < 5)
                    {
                        Toast.makeText(PWSearchActivity.this, "인증번호를 받으세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 0:00 means the countdown has ended and the code has expired.
                    if (min == 0 && sec == 0) {
                        Toast.makeText(PWSearchActivity.this, "시간이 지났습니다. 다시 인증번호를 받으세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (number.equals(edit2.getText().toString())) {
                        new AlertDialog.Builder(PWSearchActivity.this).setTitle(getString(R.string.app_name)).setMessage("인증이 완료되었습니다.").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Setting isfinish here stops the countdown thread at its next
                                // tick and locks both buttons; the password form is then revealed.
                                isfinish = true;
                                timer.setVisibility(View.INVISIBLE);
                                layout.setVisibility(View.VISIBLE);
                            }
                        }).setCancelable(false).create().show();
                    } else
                        Toast.makeText(PWSearchActivity.this, "인증번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Assigned after the listeners are registered; this works because the callbacks that use
        // timer only run after onCreate returns.
        timer = (TextView) findViewById(R.id.timer);

        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both password entries must match and be at least two characters long.
                if (edit3.getText().toString().equals(edit4.getText().toString()) && edit3.length() > 1) {
                    HttpInterface callback = new HttpInterface() {
                        @Override
                        public void onResult(String result) {
                            // The reply content is not inspected; any result shows the success
                            // dialog.
                            new AlertDialog.Builder(PWSearchActivity.this).setTitle(getString(R.string.app_name)).setMessage("비밀번호 변경이 완료되었습니다.").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(PWSearchActivity.this, LoginActivity.class);
                                    // CLEAR_TOP returns to an existing LoginActivity on the back
                                    // stack instead of stacking a new one.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                        }
                    };
                    HttpAsyncTask task = new HttpAsyncTask(PWSearchActivity.this, callback);
                    task.execute(new HttpParam("url", Global.URL + "new_pw.php"), new HttpParam("pw", edit3.getText().toString()), new HttpParam("phone", phone_num));
                } else
                    Toast.makeText(PWSearchActivity.this, "비밀번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown thread so it does not keep posting to handle after the activity is
        // gone.
        isfinish = true;
        super.onDestroy();
    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread.
     */
    final Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            // Seconds below 10 get a leading zero. The minute is always prefixed with a zero
            // because it never exceeds 3; for example, 2:05 is drawn as 02:05.
            if (sec > 9)
                timer.setText("인증번호 유효시간 0" + min + ":" + sec);
            else
                timer.setText("인증번호 유효시간 0" + min + ":0" + sec);
        }
    };

    /**
     * Kept so a resend can tell whether a countdown is still alive.
     */
    Thread mtimeThread = null;
}
