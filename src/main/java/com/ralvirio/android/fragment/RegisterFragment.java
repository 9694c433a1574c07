/*
 * Registers a new account from a form of email, nickname, password and password confirmation.
 * Tapping the button runs register, which checks the fields in a fixed order and shows a toast for
 * the first check that fails. When every check passes, it posts the encoded fields with a hash to
 * the register endpoint. Page-view statistics start in onResume and end in onPause, and the soft
 * keyboard is hidden each time the page resumes.
 */
package com.ralvirio.android.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

public class RegisterFragment extends Fragment {
	
	private static final String TAG="注册界面";
	private View register=null;
	private EditText edit_email,edit_nickname,edit_pwd,edit_pwd_agin;
	
	private Button btn_register;
	/**
	 * Assigned in onCreateView, which runs before onResume and onPause use it.
	 */
	private FrontiaStatistics stat;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		register=inflater.inflate(R.layout.layout_register_fragment, container, false);
		//控件初始化
		initView();
		//百度监测用户行为
		stat=Frontia.getStatistics();
		return register;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		//界面一出现就隐藏软键盘
		InputMethodManager imm= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the root view's window token, so it needs the view inflated in onCreateView.
		imm.hideSoftInputFromWindow(register.getWindowToken(), 0);
		stat.pageviewStart(this, TAG);  //百度统计， 用于检测用户行为
	}



	@Override
	public void onPause() {
		super.onPause();
		stat.pageviewEnd(this, TAG);//百度统计，用于检测用户行为
	}


    
	/**
	 * 控件初始化
	 */
	private void initView() {
		edit_email=(EditText) register.findViewById(R.id.edit_email);
		edit_nickname=(EditText) register.findViewById(R.id.edit_nickname);
		edit_pwd=(EditText) register.findViewById(R.id.edit_pwd);
		edit_pwd_agin=(EditText) register.findViewById(R.id.edit_pwd_agin);
		
		btn_register=(Button) register.findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}
	
	/**
	 * 注册控制
	 */
	private void register(){
		// All four values are trimmed first, so input of only spaces counts as empty below, and
		// leading or trailing spaces never become part of the password.
		String email=edit_email.getText().toString().trim();
		String uname=edit_nickname.getText().toString().trim();
		String pwd=edit_pwd.getText().toString().trim();
		String pwd_agin=edit_pwd_agin.getText().toString().trim();
		
		//---------注册条件限制
		//不能为空
		if(!"".equals(email) && !"".equals(uname) && !"".equals(pwd) && !"".equals(pwd_agin)){
			//email格式判断
			if(isEmail(email)){
				//密码长度限制在6-20位之间
				if(pwd.length()<6 || pwd.length()>20){
					// Reached for a password shorter than 6 or longer than 20 characters; lengths
					// 6 and 20 themselves pass.
					Toast.makeText(getActivity(), "请输入不少于6位的密码！", Toast.LENGTH_SHORT).show();
				}else{
					//两次密码一致性
					if(pwd_agin.equals(pwd)){
						//-----------注册
						AsyncHttpClient hc=new AsyncHttpClient();
						// Each value is URI-encoded in the URL, and the confirmation is sent as
						// repwd next to pwd.
						String 
						params="email="+Uri.encode(email)+"&os=android&"
						+ "pwd="+Uri.encode(pwd)+"&repwd="+Uri.encode(pwd_agin)+"&uname="+Uri.encode(uname)+"&v="+Util.getInstance().currentVersionCode(getActivity());
						// The hash is computed over the decoded parameter string, so it covers the
						// raw trimmed values rather than their encoded forms.
						String url="http://www.shop.example/?mod=android&ac=user&op=register&"+
								params+"&hash="+Util.getInstance().customMD5(Uri.decode(params));
						hc.post(url, new JsonHttpResponseHandler() {
							
							@Override
							public void onSuccess(JSONObject response) {
								try {
									// A true err flag gets the success toast; otherwise the
									// server's errorMsg text is shown. A response that lacks the
									// key being read throws JSONException, which is only printed.
									if(response.getBoolean("err")){
										Toast.makeText(getActivity(), "注册成功！请使用用户名或邮箱登陆", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(getActivity(), response.getString("errorMsg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void onFinish() {
								// The activity is finished from onFinish rather than onSuccess, so
								// it closes whatever the server answered.
								getActivity().finish();//请求结束后关闭本界面
							}
						});
						
					}else {
						Toast.makeText(getActivity(), "两次密码不一致！请重新输入", Toast.LENGTH_SHORT).show();
					}
				}				
			}else {
				Toast.makeText(getActivity(), "邮箱格式不正确！请重新输入", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(getActivity(), "每一项不能为空！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 验证邮箱格式
	 * @param email
	 * @return
	 */
	public  boolean isEmail(String email){  
        // Accepts a local part of letters, digits, underscore, hyphen and dot. After the at sign
        // comes either a bracketed prefix of three dotted numbers or one or more dot-terminated
        // labels. The address then ends with 2 to 4 letters or 1 to 3 digits and an optional
        // closing bracket. A final label of five or more letters, such as travel, fails.
        String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";  
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(str);  
        Matcher m = p.matcher(email);  
        return m.matches();  
    } 
	
}
