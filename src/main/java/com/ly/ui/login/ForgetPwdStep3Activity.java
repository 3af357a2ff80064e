/*
 * Final step: it checks the new password and its confirmation, then runs two chained server calls.
 * The first exchanges the phone number and the SMS code from step 2 for an SMS pass token. The
 * second sends the ResetLoginPwdRequest carrying the encrypted new password and that token. The
 * request arrives serialized from step 2 and is filled in place before it is handed to
 * resetLoginPwd. Two eye buttons switch each password field between masked and plain text, each
 * tracked by its own flag.
 */
package com.ly.ui.login;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.ResetLoginPwdRequest;
import com.ly.http.request.validcode.CheckValidCodeRequest;
import com.ly.http.response.user.CheckValidCodeResponse;
import com.ly.http.service.ISMSService;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class ForgetPwdStep3Activity extends BaseActivity {
	private Button next_step;
	private EditText pwdEdit;
	private EditText repwdEdit;
	private ImageView pwd_eye_btn;
	private ImageView repwd_eye_btn;
	/**
	 * False at start, which matches a masked field. Each click flips the flag together with the
	 * field's transformation method and the icon.
	 */
	private boolean pwdVisible;
	private boolean repwdVisible;
	private String phone;
	private String code;
	
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_pwd_step3);
	
		next_step=(Button) findViewById(R.id.next_step);
		pwdEdit=(EditText) findViewById(R.id.pwd);
		repwdEdit=(EditText) findViewById(R.id.repwd);
		pwd_eye_btn=(ImageView) findViewById(R.id.pwd_eye);
		repwd_eye_btn=(ImageView) findViewById(R.id.repwd_eye);
		// phone, code and request are the extras put in the Bundle by ForgetPwdStep2Activity.
		phone=getIntent().getExtras().getString("phone");
		code=getIntent().getExtras().getString("code");
		ResetLoginPwdRequest request=(ResetLoginPwdRequest) getIntent().getExtras().getSerializable("request");
		LinearLayout ll_back=(LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		next_step.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flag=true;
				// Messages from every failed check are collected so that one dialog lists all
				// problems. Each message except the mismatch one ends in a newline.
				StringBuffer message=new StringBuffer();
				String pwd=pwdEdit.getText().toString();
				if(StringUtils.isEmpty(pwd)==true)
				{
					flag=false;
					message.append(getResources().getString(R.string.valid_pwd_empty)+"\n");
				}
				else if(YHHelper.isPwd(pwd)==false)
				{
					flag=false;
					message.append(getResources().getString(R.string.valid_pwd_invalid)+"\n");
				}
				String repwd=repwdEdit.getText().toString();
				// The match check runs even when the first password has already failed. An empty
				// pwd with a filled repwd therefore gives two messages.
				if(StringUtils.equals(repwd, pwd)==false)
				{
					flag=false;
					message.append(getResources().getString(R.string.valid_pwd_repwd_notecq));
				}
				if(flag==true)
				{
					// Only the encrypted form of the password goes into the request.
					request.setNewPwd(YHHelper.encryptPwd(pwd));
					checkValidCode(request,code);
				}
				else
					showDialog(message.toString());
			}
		});
		pwd_eye_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				if(pwdVisible==true)
				{
					pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					pwd_eye_btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_close));
					pwdVisible=false;
				}
				else
				{
					pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					pwd_eye_btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_open));
					pwdVisible=true;
				}
			}
		});
		repwd_eye_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				if(repwdVisible==true)
				{
					repwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					repwd_eye_btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_close));
					repwdVisible=false;
				}
				else
				{
					repwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					repwd_eye_btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_open));
					repwdVisible=true;
				}
			}
		});
	}
	private void checkValidCode(final ResetLoginPwdRequest request,String code)
	{
			CheckValidCodeRequest checkRequest=new CheckValidCodeRequest();
			checkRequest.setPhone(phone);
			checkRequest.setValidCode(code);
			Call<CheckValidCodeResponse> call = HttpUtil.getCommonService(ISMSService.class).checkValidCode(checkRequest);
			// The dialog opened here is closed only in the success branch of resetLoginPwd.
			showProgressDialog();
			call.enqueue(new HttpCommonCallback<CheckValidCodeResponse>(this)
			{
				@Override
				protected void doSuccessResponse(Call<CheckValidCodeResponse> call, CheckValidCodeResponse resp) {
					// The token from the code check is added to the request, so the reset is sent
					// only after this call succeeds.
					request.setSmsPassToken(resp.getMessage().getSmsPassToken());
					resetLoginPwd(request);
				}
				@Override
				protected void doFailResponse(Call<CheckValidCodeResponse> call, CheckValidCodeResponse resp) {
					// A rejected code closes this screen before the failure is passed on to the
					// base callback's handling.
					finishActivity();
					super.doFailResponse(call, resp);
				}
			});
	}
	
	private void resetLoginPwd(ResetLoginPwdRequest request)
	{
		Call<BaseHttpResponse> call = HttpUtil.getCommonService(IUserService.class).resetLoginPwd(request);
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this)
		{
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call,BaseHttpResponse resp){
				// After a successful reset this shows a success message, opens LoginActivity, and
				// closes the dialog that was opened in checkValidCode.
				displayToast(ForgetPwdStep3Activity.this.getString(R.string.msg_reset_loginpwd_success));
				openActivity(LoginActivity.class);
				closeProgressDialog();
			}
		});
	}
}
