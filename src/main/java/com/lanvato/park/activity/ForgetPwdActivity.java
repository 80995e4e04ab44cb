/*
 * Resets a password using a phone number and a verification code. The get-code button checks the
 * phone and requests a code, and it starts a 60-second countdown on itself once the server reports
 * success. The submit button checks all three fields and sends the change. Three text watchers
 * keep submit enabled only while the phone, code and password are all non-blank after trimming.
 * After a successful change, the stored password is overwritten only when the login flag is set,
 * and then the screen closes.
 */
package com.lanvato.park.activity;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lanvato.park.R;
import com.lanvato.park.net.HttpClient;
import com.lanvato.park.net.NetworkFunction;
import com.lanvato.park.view.TimeCountUtil;
import com.yy.utils.YYSystemUtils;
import com.yy.utils.YYTextViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity {
	
	/**
	 * Countdown bound to the get-code button, built in initDatas with a 60000 ms total and a 1000
	 * ms tick. It is started only after the server confirms a code request.
	 */
	private TimeCountUtil timeCountUtil;
	private EditText et_phone;
	private EditText et_sign_text;
	private EditText et_user_pwd;
	private TextView btn_getcode;
	private TextView btn_submit;
	private ImageView ivPasswordSwitch;
	/**
	 * Created in initDatas and shared by both requests. Its progress bar is shown when the code
	 * request starts, and both requests dismiss it in their success and failure callbacks.
	 */
	private HttpClient httpClient;
	/**
	 * Holds the last values read from the inputs. getVerifyCode takes no argument and reads phone
	 * from here, so the get-code click must assign it first.
	 */
	private String phone = "";
	private String signText = "";
	private String pwd = "";
	
	@Override
	protected int setLayoutId() {
		return R.layout.activity_forget_password;
	}

	@Override
	protected void initViews() {
		et_phone = (EditText) findViewById(R.id.phone);
		et_sign_text = (EditText) findViewById(R.id.sign_text);
		et_user_pwd = (EditText) findViewById(R.id.user_pwd);
		btn_getcode = (TextView) findViewById(R.id.btn_getcode);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		ivPasswordSwitch = (ImageView)findViewById(R.id.ivPasswordSwitch);
	}

	@Override
	protected void initDatas() {
		tvTitle.setText("修改密码");
		timeCountUtil = new TimeCountUtil(60000L,1000L,btn_getcode);
        httpClient = new HttpClient(this);
	}

	@Override
	protected void initListeners() {
		
		// Starts the password masked, which matches the unselected state of the switch icon that
		// the toggle below tests.
		et_user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		//切换密码输入可见和不可见
		ivPasswordSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon's selected state records whether the password is shown as plain text.
				// Each click flips that state, swaps the icon and swaps the transformation method.
				if(ivPasswordSwitch.isSelected()){
					ivPasswordSwitch.setSelected(false);
					ivPasswordSwitch.setImageResource(R.mipmap.icon_2_passwrod_invisible);
					et_user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					//光标放到最后
		            YYTextViewUtils.cursorAtEditTextEnd(et_user_pwd);
				}else{
					ivPasswordSwitch.setSelected(true);
					ivPasswordSwitch.setImageResource(R.mipmap.icon_2_passwrod_visible);
					et_user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					//光标放到最后
					YYTextViewUtils.cursorAtEditTextEnd(et_user_pwd);
				}
			}
		});
		btn_getcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stored in the field rather than passed, because getVerifyCode sends whatever
				// phone holds.
				phone = et_phone.getText().toString();
				// validatePhone returns true when a check fails and has already shown a toast, so
				// true means stop here.
				if (validatePhone(phone)) {
					return;
				}
				getVerifyCode();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString();
				signText = et_sign_text.getText().toString();
				pwd = et_user_pwd.getText().toString();
				// Same convention as validatePhone: true means a check failed and a toast already
				// explained why.
				if (validate(phone,signText,pwd)) {
					return;
				}
				// Hides the keyboard before the request, so the toasts and the progress bar are
				// not covered.
				YYSystemUtils.closeKeyboard(et_phone);		
				modifyPwd(phone,signText,pwd);
			}
		});
		
		et_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only emptiness gates the button here; the length rules are checked in validate
				// on click. All three watchers run this same test, so typing in any field
				// re-evaluates the button.
				if (TextUtils.isEmpty(et_phone.getText().toString().trim()) || TextUtils.isEmpty(et_sign_text.getText().toString().trim()) || TextUtils.isEmpty(et_user_pwd.getText().toString().trim())) {
    				btn_submit.setEnabled(false);
    			} else {
    				btn_submit.setEnabled(true);
    			}
			}
		});
		
		et_sign_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(et_phone.getText().toString().trim()) || TextUtils.isEmpty(et_sign_text.getText().toString().trim()) || TextUtils.isEmpty(et_user_pwd.getText().toString().trim())) {
    				btn_submit.setEnabled(false);
    			} else {
    				btn_submit.setEnabled(true);
    			}
			}
		});
		
		et_user_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(et_phone.getText().toString().trim()) || TextUtils.isEmpty(et_sign_text.getText().toString().trim()) || TextUtils.isEmpty(et_user_pwd.getText().toString().trim())) {
    				btn_submit.setEnabled(false);
    			} else {
    				btn_submit.setEnabled(true);
    			}
			}
		});
	}
	
	/**
	 * Returns true when the phone is invalid: blank after trimming, or not exactly 11 characters.
	 * For example, a 10-digit "1380013800" shows the wrong-number toast. False means the number
	 * may be sent.
	 */
	private Boolean validatePhone(String phone){
		if (phone == null || phone.trim().equals("")) {
			Toast.makeText(ForgetPwdActivity.this,
					"手机号码不能为空！", Toast.LENGTH_SHORT).show();
			return true;
		}
		if (phone.length() != 11) {
			Toast.makeText(ForgetPwdActivity.this,
					"手机号码错误！", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
	
	/**
	 * Checks the phone, then the code, then the password, and reports only the first failure. The
	 * password must be non-blank and 6 to 16 characters inclusive, so "abc12" (5) fails and
	 * "abc123" (6) passes.
	 */
	private Boolean validate(String phone, String signText, String pwd) {
		if (phone == null || phone.trim().equals("")) {
			Toast.makeText(ForgetPwdActivity.this,
					"手机号码不能为空！", Toast.LENGTH_SHORT).show();
			return true;
		}
		if (phone.length() != 11) {
			Toast.makeText(ForgetPwdActivity.this,
					"手机号码错误！", Toast.LENGTH_SHORT).show();
			return true;
		}
		if (signText == null || signText.trim().equals("")) {
			Toast.makeText(ForgetPwdActivity.this,
					"验证码不能为空！", Toast.LENGTH_SHORT).show();
			return true;
		}
		if (pwd == null || pwd.trim().equals("")) {
			Toast.makeText(ForgetPwdActivity.this,
					"密码不能为空！", Toast.LENGTH_SHORT).show();
			return true;
		}
		if (pwd.length() < 6 || pwd.length() > 16) {
			Toast.makeText(ForgetPwdActivity.this,
					"密码必须是6-16位！", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
	
	/**
	 * The response body is parsed as JSON, and the "success" string "true" starts the countdown.
	 * Any other value shows the server's "exception" text. A body that is not JSON, or a missing
	 * key, makes getString throw JSONException and lands in the generic error toast.
	 */
	private void getVerifyCode(){
		NetworkFunction.getVerifyCode(httpClient, phone,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// Dismissed before parsing, so the progress bar closes whichever branch follows.
				httpClient.cancelProgressBar();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response.result);
					LogUtils.d("忘记密码发送验证码                "+jsonObject.toString());
					if (jsonObject.getString("success").equals("true")) {
						timeCountUtil.start();
					} else {
						Toast.makeText(ForgetPwdActivity.this, jsonObject.getString("exception"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(ForgetPwdActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {
				httpClient.showProgressBar();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				httpClient.cancelProgressBar();
				Toast.makeText(ForgetPwdActivity.this, "当前网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
		});
	}
	
	/**
	 * pwd is final because the success callback writes it into preferences.
	 */
	private void modifyPwd(final String phone, String signText, final String pwd){
		NetworkFunction.modifyPwd(httpClient, phone,signText,pwd,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				httpClient.cancelProgressBar();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response.result);
					if (jsonObject.getString("success").equals("true")) {
						// Only a logged-in session has its stored password replaced; when IS_LOGIN
						// is false or absent, no preference is written.
						if(sp.getData("IS_LOGIN", false)){
							//修改成功后，判断是否登录，若登录则改变保存的密码
							SharedPreferences.Editor editor = getSharedPreferences(
									"HappyParkingConfig", MODE_PRIVATE).edit();
							editor.putString("USER_PASSWORD", pwd);
							// commit writes synchronously, so the new value is persisted before
							// finish closes the screen.
							editor.commit();
						}
						Toast.makeText(ForgetPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
						// Closes only on success; on a server error the user stays here to correct
						// the input.
						finish();
					} else {
						Toast.makeText(ForgetPwdActivity.this, jsonObject.getString("exception"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(ForgetPwdActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				httpClient.cancelProgressBar();
				Toast.makeText(ForgetPwdActivity.this, "当前网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
		});
	}
}
