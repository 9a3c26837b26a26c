/*
 * Shows and edits the signed-in user's profile. On creation it reads the stored id and password
 * from the "m2comm" preferences and posts them, with device details, to the login endpoint; the
 * reply comes back through the handler as message 1 and fills the form. Tapping submit posts
 * office, the joined phone and the joined email to the update endpoint, whose reply arrives as
 * message 2. Both network callbacks hand their results to the handler instead of touching views
 * themselves.
 */
package com.veltanor.oldassessment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanor.module.Gcm;
import com.veltanor.module.Global;
import com.veltanor.module.HttpAsyncTask;
import com.veltanor.module.HttpInterface;
import com.veltanor.module.HttpParam;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Phone is split over three fields and email over two, the local part and the domain.
	 */
	EditText idea ,name,office,phone1,phone2,phone3,email1,email2;
	ImageView back;
	TextView submit;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	InputMethodManager imm ;
	LinearLayout bg;
	
	/**
	 * Loaded once in onCreate and reused by the update request, so the update sends the stored
	 * password, not anything typed here.
	 */
	String id,password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		
		prefs = getSharedPreferences("m2comm", MODE_PRIVATE);
		editor = prefs.edit();
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		idea = (EditText)findViewById(R.id.idea);//아이디
		name = (EditText)findViewById(R.id.name);//이름
		office  = (EditText)findViewById(R.id.office);//부서
		phone1  = (EditText)findViewById(R.id.phone1);//폰
		phone2  = (EditText)findViewById(R.id.phone2);//폰
		phone3  = (EditText)findViewById(R.id.phone3);//폰
		email1  = (EditText)findViewById(R.id.email1);//이메일
		email2  = (EditText)findViewById(R.id.email2);//이메일
		
		back = (ImageView)findViewById(R.id.back);    
		submit = (TextView)findViewById(R.id.submit);    
		bg = (LinearLayout)findViewById(R.id.bg); 
		
		// Tapping the background only dismisses the keyboard.
		bg.setOnClickListener(this);
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
		
		id = prefs.getString("idea", null);
		password = prefs.getString("password", null);

		HttpAsyncTask async2 = new HttpAsyncTask(this, new HttpInterface() {

			@Override
			public void onResult(String result) {
				// Code 1 marks the login reply that carries profile data.
				Message msg = Message.obtain();
				msg.obj = result;
				msg.what = 1;
				handle.sendMessage(msg);

			}
		});
		// The token falls back to an empty string when no registration id is stored.
		async2.execute(new HttpParam("url", Global.URL + "login.php"),
				new HttpParam("id", id), new HttpParam("pw", password),
				new HttpParam("device","android"), 
				new HttpParam("token", ""+prefs.getString(Gcm.PROPERTY_REG_ID, "")),
				new HttpParam("deviceid", Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			HttpAsyncTask async = new HttpAsyncTask(this, new HttpInterface() {
				@Override
				public void onResult(String result) {
					Message msg = Message.obtain();
					msg.obj = result;
					// Code 2 marks the update reply.
					msg.what = 2;
					handle.sendMessage(msg);
				}
			});
			// Phone parts are joined with no separator, and email is rebuilt as email1@email2, so
			// blank fields still send "@".
			async.execute(new HttpParam("url",Global.URL + "user_update.php"),
					new HttpParam("id", "" + id),
					new HttpParam("office", ""+ office.getText().toString()),
					new HttpParam("phone", ""+ phone1.getText().toString() + phone2.getText().toString() + phone3.getText().toString()),
					new HttpParam("pw", ""+password),
					new HttpParam("email", ""+ email1.getText().toString() +"@"+ email2.getText().toString()));
			break;
		case R.id.back:
			finish();
			break;	
		case R.id.bg:
			imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
			break;	
		default:
			break;
		}		
	}
	

	/**
	 * Runs both replies on the handler, branching on msg.what: 1 fills the form, 2 reports the
	 * update.
	 */
	public final Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// If the reply isn't valid JSON or lacks a key, the exception is swallowed and the
				// remaining fields stay unfilled.
				try {
					JSONObject json = new JSONObject((String) msg.obj);				
					// Id and name are locked; the other fields get hints, so the user types only
					// the values to change.
					idea.setText(id);
					idea.setFocusable(false);
					idea.setClickable(false);

					office.setHint(json.getString("office"));
					name.setText(json.getString("name"));
					name.setFocusable(false);
					name.setClickable(false);
					phone1.setHint(json.getString("phone"));
					// Without "@" the whole string becomes the email1 hint and email2 keeps its
					// layout hint.
					String[] email = json.getString("email").split("@");
					email1.setHint(email[0]);
					if (email.length > 1) {
						email2.setHint(email[1]);
					}
					
					// 전화번호를 길이에 따라 세 칸으로 나누어 표시
					if(json.getString("phone").length()>9){
						// Longer than 9 digits uses a 3-digit prefix, e.g. "01012345678" gives
						// "010", "1234", "5678".
						phone1.setHint(json.getString("phone").substring(0, 3));
						phone2.setHint(json.getString("phone").substring(3, json.getString("phone").length()-4));
						phone3.setHint(json.getString("phone").substring(json.getString("phone").length()-4,(json.getString("phone").length())));
					}else if(json.getString("phone").length() > 6){
						// For 7 to 9 digits the prefix is 2 digits, e.g. "021234567" gives "02",
						// "123", "4567"; 6 or fewer stays whole in phone1.
						phone1.setHint(json.getString("phone").substring(0, 2));
						phone2.setHint(json.getString("phone").substring(2, json.getString("phone").length()-4));
						phone3.setHint(json.getString("phone").substring(json.getString("phone").length()-4,(json.getString("phone").length())));
					}else{
						phone1.setHint(json.getString("phone"));
					}

				} catch (JSONException e) {

				}

			}

			if (msg.what == 2) {
				String result = (String) msg.obj;
				Log.d("UserInfo", result);
				// Only the reply "Y" closes the screen; any other reply shows the password message
				// and keeps the form open.
				if (result.equals("Y")) {
					Toast.makeText(UserInfoActivity.this, "수정이 완료되었습니다.", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(UserInfoActivity.this, "비밀번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
				}

			}

		}

	};
	

}
