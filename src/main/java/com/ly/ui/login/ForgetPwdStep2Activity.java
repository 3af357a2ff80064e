/*
 * Second step: it shows the number passed from step 1, runs a 60-second resend countdown, and
 * collects the SMS code. The countdown runs on a DaoJiShiThread that decrements the shared
 * countdown field once a second. That thread posts messages to a Handler, which updates the resend
 * button label on what 1 and re-enables the button on what 0. Submitting makes no server call. It
 * packs a ResetLoginPwdRequest, the number and the code into a Bundle for ForgetPwdStep3Activity,
 * where the code is checked.
 */
package com.ly.ui.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.ResetLoginPwdRequest;
import com.ly.http.request.validcode.CheckValidCodeRequest;
import com.ly.http.request.validcode.SendValidCodeByNameRequest;
import com.ly.http.service.ISMSService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class ForgetPwdStep2Activity extends BaseActivity {
	private Button next_step;
	private Button resent_check_code;
	private TextView check_code;
	private TextView ur_phone_no;
	private String phone;
	/**
	 * Seconds left before a resend is allowed. The countdown thread writes it, a successful resend
	 * sets it back to 60, and the handler reads it when building the label.
	 */
	int countdown=60;
	private Handler handler;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_pwd_step2);
	
		next_step=(Button) findViewById(R.id.next_step);
		resent_check_code=(Button) findViewById(R.id.resent_check_code);
		check_code=(TextView) findViewById(R.id.check_code);
		ur_phone_no=(TextView) findViewById(R.id.ur_phone_no);
		
		// This needs the "phone" extra set by ForgetPwdActivity; getExtras() returns null if the
		// activity was started without extras.
		phone=getIntent().getExtras().getString("phone");
		
		ur_phone_no.setText("+86 "+phone);
		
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
				String code=check_code.getText().toString();
				// Only emptiness and an exact length of 6 are checked here, so "12345" shows the
				// invalid-code message. The code's content is first sent to the server in step 3.
				if(StringUtils.isEmpty(code)==true)
					displayToast(getResources().getString(R.string.valid_valid_code_empty));
				else if(code.length()!=6)
					displayToast(getResources().getString(R.string.valid_valid_code_invalid));
				else{
					@SuppressWarnings("unused")
					CheckValidCodeRequest checkRequest=new CheckValidCodeRequest();
					checkRequest.setPhone(phone);
					checkRequest.setValidCode(code);
			    	// The phone number serves as the user name for the reset. Step 3 fills in the
			    	// new password and the SMS pass token.
			    	ResetLoginPwdRequest request = new ResetLoginPwdRequest();
			    	request.setAppId(BaseApplication.getInstance().getAppId());
			    	request.setUserName(phone);
			    	Bundle bundle = new Bundle();
			    	bundle.putSerializable("request", request);
			    	bundle.putString("phone", phone);
			    	bundle.putString("code", code);
					openActivity(ForgetPwdStep3Activity.class,bundle);
				}
			}
		});
		resent_check_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SendValidCodeByNameRequest codeReq=new SendValidCodeByNameRequest();
				codeReq.setUserName(phone);
				codeReq.setTemplateId("LY002");
				codeReq.setAppId(BaseApplication.getInstance().getAppId());
				Call<BaseHttpResponse> call = HttpUtil.getCommonService(ISMSService.class).sendValidCodeByName(codeReq);
				showProgressDialog();
				call.enqueue(new HttpCommonCallback<BaseHttpResponse>(ForgetPwdStep2Activity.this){
					@Override
					protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
						// The countdown restarts only after the server accepts the resend. The
						// button stays disabled until the new thread posts what 0.
						countdown=60;
						resent_check_code.setEnabled(false);
						new DaoJiShiThread().start();
						closeProgressDialog();
					}
				});
			}
		});
        // The handler is created before the first thread starts at the end of this method, so it
        // already exists when the first DaoJiShiThread posts to it.
        handler=new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		if(msg.what==1)
        		{
	                super.handleMessage(msg);
	                // The label is the daojishi template filled with countdown as it is when the
	                // message is handled; the value is not carried in the message.
	                resent_check_code.setText(YHHelper.fillStringByArgs(getResources().getString(R.string.valid_valid_code_daojishi), new String[]{String.valueOf(countdown)}));
        		}
        		else
        		{
        			resent_check_code.setEnabled(true);
        			resent_check_code.setText(getResources().getString(R.string.label_send_code));
        		}
        	}
        };
        // The button starts disabled because step 1 has just sent a code.
        resent_check_code.setEnabled(false);
		new DaoJiShiThread().start();
	}
	
    class DaoJiShiThread extends Thread{
        public void run(){
        	// This posts once for each value from 60 down to 0, which is 61 ticks about a second
        	// apart. When countdown reaches -1, it posts what 0 once.
        	while(countdown>=0)
        	{
        		Message msg=new Message();
        		msg.what=1;
        		handler.sendMessage(msg);
        		try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        		countdown--;
        	}
    		Message msg=new Message();
    		msg.what=0;
    		handler.sendMessage(msg);
        }
    }
}
