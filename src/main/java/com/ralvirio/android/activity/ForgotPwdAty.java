/*
 * Asks the server to recover a password for an email address. The address is read from the
 * edit_phone field and must be non-empty and pass isEmail; it is then sent in a signed GET
 * request. The server's errorMsg is shown whatever the outcome, and the screen closes only when
 * "err" is true. Page-view statistics start in onResume and end in onPause under TAG.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.util.Util;
import com.elrezo.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgotPwdAty extends Activity implements OnClickListener{
	private static final String TAG = "忘记密码界面";
	private ImageView img_top_back;
	private EditText edit_email;
	private Button btn_submit;
	private FrontiaStatistics stat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_find_pwd);
		initView();
		// Assigned in onCreate, before onResume reads it.
		stat = Frontia.getStatistics();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		stat.pageviewStart(this, TAG);
	}
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(this, TAG);
	}

	private void initView() {
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		edit_email = (EditText) findViewById(R.id.edit_phone);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		img_top_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		case R.id.btn_submit:
			httpFindPwd();
			break;

		default:
			break;
		}
	}

	private void httpFindPwd() {
		String email = edit_email.getText().toString().trim();
		
		if (!"".equals(email)) {
			if (isEmail(email)) {
				AsyncHttpClient hc = new AsyncHttpClient();
				// The hash below is computed over this exact string, with the email included as
				// typed.
				String params = "email=" + email + "&os=android&v="
						+ Util.getInstance().currentVersionCode(this);
				String url = "http://www.app-server.example/?mod=android&ac=user&op=forget&" + params
						+ "&hash=" + Util.getInstance().customMD5(params);
				hc.get(url, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							boolean err = response.getBoolean("err");
							// The reply text is shown for both outcomes, so the server supplies
							// the wording for success and failure.
							Toast.makeText(ForgotPwdAty.this, response.getString("errorMsg"), Toast.LENGTH_SHORT).show();
							if (err) {
								ForgotPwdAty.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
			} else {
				Toast.makeText(ForgotPwdAty.this, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
			}
			
		}else {
			Toast.makeText(ForgotPwdAty.this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 判断邮箱格式是否正确
	 * 
	 * @param email
	 *            要验证的邮箱
	 */
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		// matches() requires the whole string to fit the pattern.
		return m.matches();
	}
}
