/*
 * Collects a nickname, phone number, password with repeat, optional invite code and a
 * terms-agreement tick, and starts sign-up when the registry button is tapped. The fields are
 * validated in a fixed order, then two async calls run in sequence: a user-exists check, then
 * sending an SMS code. After the second succeeds, a UserRegisterRequest with the encrypted
 * password is built and passed to RegistryConfirmActivity in a bundle under "request". The invite
 * code can be typed or filled from ScanCodeActivity through startActivityForResult with
 * REQUEST_CODE.
 */
package com.ly.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.BaseHttpResponse;
import com.ly.base.HttpAccessConstant;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.UserCheckExistRequest;
import com.ly.http.request.user.UserRegisterRequest;
import com.ly.http.request.validcode.SendValidCodeRequest;
import com.ly.http.service.ISMSService;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class RegistryActivity extends BaseActivity {
	private Button registry_btn;
	private TextView login_link;
	private TextView tiaokuan_link;
	private TextView tiaokuan_link2;
	private ImageView pwd_eye_btn;
	private ImageView repwd_eye_btn;
	/**
	 * flag1 and flag2 record whether the password and repeat-password fields show plain text;
	 * false counts as hidden, so the first tap on an eye button reveals the text.
	 */
	private boolean flag1;
	private boolean flag2;
	private EditText nichengEdit;
	private EditText phoneEdit;
	private EditText pwdEdit;
	private EditText repwdEdit;
	private CheckBox isAgreenEdit;
	/**
	 * Kept equal to the checkbox state by the listener below; the registry button refuses to
	 * continue while it is false.
	 */
	private boolean isAgreen = false;
	private TextView tv_register_info;//填写邀请码提示
	private TextView et_register_code;
	private ImageView iv_registry_scan;//扫描二维码
	/**
	 * Must match the check in onActivityResult, or the scanned code is ignored.
	 */
	private static final int REQUEST_CODE = 1001; // 扫码的请求码
	@Override
	public void initViewOnCreate(Bundle arg0) {
		setContentView(R.layout.activity_registry);
		pwd_eye_btn = (ImageView) findViewById(R.id.pwd_eye);
		repwd_eye_btn = (ImageView) findViewById(R.id.repwd_eye);
		login_link = (TextView) findViewById(R.id.gologin);
		tiaokuan_link = (TextView) findViewById(R.id.tiaokuan);
		tiaokuan_link2 = (TextView) findViewById(R.id.tiaokuan2);
		iv_registry_scan = (ImageView) findViewById(R.id.iv_registry_scan);
		
		nichengEdit = (EditText) findViewById(R.id.nicheng);
		phoneEdit = (EditText) findViewById(R.id.phoneNo);
		pwdEdit = (EditText) findViewById(R.id.pwd);
		repwdEdit = (EditText) findViewById(R.id.repwd);
		tv_register_info=(TextView) findViewById(R.id.tv_register_info);
		et_register_code=(TextView) findViewById(R.id.et_register_code);
		isAgreenEdit = ((CheckBox)findViewById(R.id.ck_agreen));
		pwd_eye_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips between masked and plain text and swaps the icon to match, so the
				// icon and flag1 always change together.
				if (RegistryActivity.this.flag1) {
					pwdEdit.setTransformationMethod(PasswordTransformationMethod
							.getInstance());// 隐藏密码
					pwd_eye_btn.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_eye_close));
					flag1 = false;
				} else {
					pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());// 显示密码
					pwd_eye_btn.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_eye_open));
					flag1 = true;
				}
			}

		});
		tiaokuan_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(RegistryDescActivity.class);
			}
		});
		tiaokuan_link2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(RegistryDescActivity.class);
			}
		});

		repwd_eye_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RegistryActivity.this.flag2) {
					repwdEdit.setTransformationMethod(PasswordTransformationMethod
							.getInstance());// 隐藏密码
					repwd_eye_btn.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_eye_close));
					flag2 = false;
				} else {
					repwdEdit.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());// 显示密码
					repwd_eye_btn.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_eye_open));
					flag2 = true;
				}
			}

		});
		
		// Only this listener writes isAgreen, so the checkbox is the single source of the
		// agreement state.
		isAgreenEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAgreen = isChecked;
			}
		});


		login_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(LoginActivity.class);
			}
		});

		registry_btn = (Button) findViewById(R.id.registry_btn);
		registry_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: agreement, nickname, phone present, phone format,
				// password present, password format, repeat match. The first failure shows one
				// toast and returns, so no request is sent until all pass.
				if (!isAgreen) {
					displayToast(getResources().getString(
							R.string.valid_agreen_tiaokuan));
					return;
				}

				String nicheng = nichengEdit.getText().toString();
				if (StringUtils.isEmpty(nicheng)) {
					displayToast(getResources().getString(
							R.string.valid_nicheng_empty));
					return;
				}

				String phone = phoneEdit.getText().toString();
				if (StringUtils.isEmpty(phone)) {
					displayToast(getResources().getString(
							R.string.valid_phone_empty)
							+ "\n");
					return;
				}

				if (!YHHelper.isMobileNO(phone)) {
					displayToast(getResources().getString(
							R.string.valid_phone_invalid)
							+ "\n");
					return;
				}

				String pwd = pwdEdit.getText().toString();
				if (StringUtils.isEmpty(pwd)) {
					displayToast(getResources()
							.getString(R.string.valid_pwd_empty)
							+ "\n");
					return;
				}

				if (!YHHelper.isPwd(pwd)) {
					displayToast(getResources().getString(
							R.string.valid_pwd_invalid)
							+ "\n");
					return;
				}

				String repwd = repwdEdit.getText().toString();
				// Both values come from getText().toString() and are never null, so this is a
				// plain content comparison.
				boolean isEqual = StringUtils.equals(repwd, pwd);
				if (!isEqual) {
					displayToast(getResources().getString(
							R.string.valid_pwd_repwd_notecq));
					return;
				}
				
				// No network call is made until the common keys string is available; without it
				// only a generic request-exception toast appears.
				if(HttpAccessConstant.GetCommonCkeysString()==null){
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.request_exception),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Prepending "" turns the CharSequence into a String, then it is lowercased, so
				// "AB12cd34" becomes "ab12cd34". repwd equals pwd here and is passed as the
				// password.
				String inviteCode=(""+et_register_code.getText()).toLowerCase();
				checkUserExist(phone, nicheng, repwd,inviteCode);
			}
		});
		
		tv_register_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showInfoDialog();
			}
		});
		
		iv_registry_scan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistryActivity.this, ScanCodeActivity.class);
				Bundle bundle = new Bundle();
				// ScanCodeActivity shows this "info" extra as its prompt text.
				bundle.putString("info", "请扫描邀请码");
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled scan or a different request code leaves the invite code field unchanged.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			String code = data.getStringExtra("code");
			// Only results longer than 8 characters are accepted, and the last 8 are kept: a
			// 12-character result "xxxxABCD1234" becomes "ABCD1234". Results of 8 or fewer
			// characters only show a toast.
			if(code.length()>8){
				code = code.substring(code.length()-8);
				et_register_code.setText(code);
			}else{
				displayToast("请扫描分享人的二维码");
			}		
		}
	}

	/**
	 * Inflates the invite-code help layout, sets up its WebView with zoom controls, no horizontal
	 * scrollbar and JavaScript, loads a fixed page, and shows it in a cancelable dialog.
	 */
	private void showInfoDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_register_invite_code, null);

		WebView wv_register_code = (WebView) view.findViewById(R.id.wv_register_code);
		wv_register_code.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 滚动条
		wv_register_code.setHorizontalScrollBarEnabled(false);
		// 缩放
		wv_register_code.getSettings().setBuiltInZoomControls(true);
		// A WebViewClient keeps link navigation inside this WebView instead of handing it to an
		// external browser.
		wv_register_code.setWebViewClient(new WebViewClient());
		wv_register_code.setWebChromeClient(new WebChromeClient());
		WebSettings websettings = wv_register_code.getSettings();
		// 支持javaScript
		websettings.setJavaScriptEnabled(true);

		wv_register_code.loadUrl("http://ftp.invite-info.example/webapp/p/index.html#/about");

		// The custom view is set on the window only after show(), because an AlertDialog installs
		// its own content when first shown and would otherwise replace it.
		Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(view);
		}

	/**
	 * Sends the app id and phone number. On success it goes straight to sendValidCode with the
	 * same arguments. The progress dialog opened here stays up across both calls and is closed at
	 * the end of sendValidCode's success path.
	 */
	private void checkUserExist(final String phone,final String nicheng,final String pwd,final String inviteCode) {
		UserCheckExistRequest request = new UserCheckExistRequest();
		request.setAppId(BaseApplication.getInstance().getAppId());
		request.setPhone(phone);

		Call<BaseHttpResponse> call = HttpUtil.getCommonService(IUserService.class).checkUserExist(request);
		
		showProgressDialog();
		
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>(RegistryActivity.this){
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call,
					BaseHttpResponse resp) {
				sendValidCode(phone,nicheng,pwd,inviteCode);
			}			
		});
	}

	private void sendValidCode(final String phone, final String nicheng, final String pwd,final String inviteCode) {
		SendValidCodeRequest codeReq = new SendValidCodeRequest();
		codeReq.setPhone(phone);
		// The same fixed template id is used by the resend button in RegistryConfirmActivity.
		codeReq.setTemplateId("LY001");

		Call<BaseHttpResponse> call = HttpUtil.getCommonService(ISMSService.class).sendValidCode(codeReq);
		
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>(RegistryActivity.this){
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call,
					BaseHttpResponse resp) {
				displayToast(getString(R.string.msg_send_validcode_success));
				// If building the request throws, for example in encryptPwd, the trace is printed
				// and no screen opens. closeProgressDialog still runs after the catch.
				try {
					UserRegisterRequest regrequest = new UserRegisterRequest();
					regrequest.setAppId(BaseApplication.getInstance().getAppId());
					regrequest.setNickName(nicheng);
					regrequest.setPhone(phone);
					regrequest.setPwd(YHHelper.encryptPwd(pwd));
					regrequest.setInviteCode(inviteCode);
					
					Bundle bundle = new Bundle();
					// RegistryConfirmActivity reads this object back with
					// getSerializable("request") and adds the SMS pass token before registering.
					bundle.putSerializable("request", regrequest);
					openActivity(RegistryConfirmActivity.class, bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				closeProgressDialog();
			}			
		});
	}
}
