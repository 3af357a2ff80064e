/*
 * First step of password recovery: it checks the phone number typed by the user, asks the server
 * whether that number is registered, and then requests an SMS code before opening
 * ForgetPwdStep2Activity with the number under the key "phone". The two requests run one after the
 * other as enqueued Retrofit calls, and the second is started only from the first one's fail
 * branch. The progress dialog shown before the first call is closed in the success branch of
 * whichever call ends the flow.
 */
package com.ly.ui.login;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.UserCheckExistRequest;
import com.ly.http.request.validcode.SendValidCodeByNameRequest;
import com.ly.http.service.ISMSService;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class ForgetPwdActivity extends BaseActivity {

	private Button next_step;
	
	private EditText useridEdit;
	
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_pwd);
	
		next_step=(Button) findViewById(R.id.next_step);
		useridEdit=(EditText) findViewById(R.id.userid);
		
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
				// Emptiness is checked before format, so an empty field shows only the
				// empty-number message. Either failure stops the flow before any request is made.
				boolean flag=true;
				String phone=useridEdit.getText().toString();
				if(StringUtils.isEmpty(phone)==true)
				{
					flag=false;
					displayToast(ForgetPwdActivity.this.getResources().getString(R.string.valid_phone_empty));
				}
				else if(YHHelper.isMobileNO(phone)==false)
				{
					flag=false;
					displayToast(ForgetPwdActivity.this.getResources().getString(R.string.valid_phone_invalid));
				}
				if(flag==true)
				{
					checkUserExist();
				}
			}
		});
	}
	private void checkUserExist()
	{
		// The number is read again from the field rather than passed in, so it is the text present
		// at the moment of the click.
		String phone=useridEdit.getText().toString();
		UserCheckExistRequest request=new UserCheckExistRequest();
		request.setAppId(BaseApplication.getInstance().getAppId());
		request.setPhone(phone);
		Call<BaseHttpResponse> call=HttpUtil.getCommonService(IUserService.class).checkUserExist(request);
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this)
		{
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
				closeProgressDialog();
				displayToast(getResources().getString(R.string.msg_phone_doesnot_exist));
			}
			@Override
			protected void doFailResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
				// The progress dialog opened in checkUserExist stays visible through this second
				// call, and sendValidCode closes it on success.
				sendValidCode();
			}
		});
	}
	private void sendValidCode()
	{
		SendValidCodeByNameRequest codeReq=new SendValidCodeByNameRequest();
		codeReq.setUserName(useridEdit.getText().toString());
		// LY002 is the same template id that the resend button in step 2 uses.
		codeReq.setTemplateId("LY002");
		codeReq.setAppId(BaseApplication.getInstance().getAppId());
		Call<BaseHttpResponse> call = HttpUtil.getCommonService(ISMSService.class).sendValidCodeByName(codeReq);
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this)
		{
			protected void doSuccessResponse(Call<BaseHttpResponse> call,BaseHttpResponse resp){
				displayToast(getString(R.string.msg_send_validcode_success));
				Bundle bundle = new Bundle();
		    	// Step 2 reads this value back under "phone" and uses it for its display, for
		    	// resends and for the reset request.
		    	bundle.putString("phone", useridEdit.getText().toString());
				openActivity(ForgetPwdStep2Activity.class,bundle);
				closeProgressDialog();
			}
		});
	}
}
