/*
 * Logs a user in and hosts the register form in the same screen. login checks both fields, builds
 * a query of os, pwd, uname and version, signs it with a hash of the decoded parameter string and
 * sends a GET. When the response's err flag is true, the parsed profile is stored in the AppData
 * preferences with isLogin set, and the screen closes. Other screens, such as the goods details,
 * read isLogin. Otherwise errorMsg is shown.
 */
package com.ralvirio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirio.android.bean.Register;
import com.ralvirio.android.fragment.RegisterFragment;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.util.Util;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面（注册在同一界面的 fralay_login 中显示）
 */
public class LoginAty extends FragmentActivity implements OnClickListener {
	private static final String TAG = "登录界面";
	private TextView tv_top_back;
	private TextView tv_top_title;
	private EditText edit_login_name, edit_login_pwd;
	private Button btn_login, btn_to_register, btn_forget_pwd, btn_login_taobao;
	private LinearLayout linlay_login;
	/**
	 * These are the AppData preferences shared across the app. After a successful login they hold
	 * userName, uid, integral, email, avatar and isLogin.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_login);
		sp = getSharedPreferences("AppData", Context.MODE_PRIVATE);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		tv_top_back = (TextView) findViewById(R.id.tv_top_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		edit_login_name = (EditText) findViewById(R.id.edit_login_name);
		edit_login_pwd = (EditText) findViewById(R.id.edit_login_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_to_register = (Button) findViewById(R.id.btn_to_register);
		btn_forget_pwd = (Button) findViewById(R.id.btn_forget_pwd);
		btn_login_taobao = (Button) findViewById(R.id.btn_login_taobao);
		linlay_login = (LinearLayout) findViewById(R.id.linlay_login);

		tv_top_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_to_register.setOnClickListener(this);
		btn_forget_pwd.setOnClickListener(this);
		btn_login_taobao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:
			finish();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_to_register:// 注册
			// Hides the login form and adds RegisterFragment into fralay_login inside this same
			// activity, with the title switched to register.
			linlay_login.setVisibility(View.GONE);
			tv_top_title.setText("注册");
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fralay_login, new RegisterFragment()).commit();
			break;
		case R.id.btn_forget_pwd:
			startActivity(new Intent(LoginAty.this, ForgotPwdAty.class));
			break;
		case R.id.btn_login_taobao:
			startActivity(new Intent(LoginAty.this, WebTaobaoAty.class));
			break;

		default:
			break;
		}
	}

	private void login() {
		// Both fields are trimmed, so input made only of spaces counts as empty.
		String uname = edit_login_name.getText().toString().trim();
		String pwd = edit_login_pwd.getText().toString().trim();
		if ("".equals(uname) || "".equals(pwd)) {
			Toast.makeText(LoginAty.this, "用户名和密码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		AsyncHttpClient hc = new AsyncHttpClient();
		// Values are percent-encoded for the URL, but the hash is computed over
		// Uri.decode(params), that is, over the raw values. For example, a password "a b" travels
		// as a%20b but is hashed as "a b".
		String params = "os=android&pwd=" + Uri.encode(pwd) + "&uname=" + Uri.encode(uname) + "&v="
				+ Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(Uri.decode(params));
		String url = "http://www.shop.example/?mod=android&ac=user&op=login&" + params + hash;
		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// A true err flag is handled as success here and a false one shows errorMsg.
					if (response.getBoolean("err")) {
						ParserJson pj = new ParserJson();
						Register reg = pj.register(response);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("userName", reg.getUser_name());
						editor.putInt("uid", reg.getUid());
						editor.putInt("integral", reg.getIntegral());
						editor.putString("email", reg.getEmail());
						editor.putString("avatar", reg.getAvatar());
						editor.putBoolean("isLogin", true);
						// commit writes synchronously, so the profile is stored before finish
						// returns to the previous screen.
						editor.commit();
						Toast.makeText(LoginAty.this, "登陆成功！", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(LoginAty.this, response.getString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
