/*
 * Finishes sign-up using the UserRegisterRequest passed under "request". The user enters the SMS
 * code, which is checked by the SMS service; the returned smsPassToken is copied into the request,
 * and the request is then submitted for registration. On success a DownloadCardEvent is posted and
 * LoginActivity opens. A background DaoJiShiThread lowers the shared counter i once per second and
 * posts messages to handler on the main thread. Message what 1 shows the remaining seconds on the
 * resend button, and what 0 re-enables it.
 */
package com.ly.ui.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.event.DownloadCardEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.UserRegisterRequest;
import com.ly.http.request.validcode.CheckValidCodeRequest;
import com.ly.http.request.validcode.SendValidCodeRequest;
import com.ly.http.response.user.CheckValidCodeResponse;
import com.ly.http.service.ISMSService;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class RegistryConfirmActivity extends BaseActivity {
	private EditText check_code;
	private Button resent_code_btn;
	private Button submit_btn;
	private TextView ur_phone_no; 
	private TextView resent_check_code_msg;
	
	//倒计时
	private int i=60;
	
	/**
	 * Assigned in initViewOnCreate before the first DaoJiShiThread starts. It must exist before
	 * any thread starts, because the thread posts to it.
	 */
	private Handler handler;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void initViewOnCreate(Bundle arg0) { 
		setContentView(R.layout.activity_registry_confirm);
		
		check_code = (EditText) findViewById(R.id.check_code); 
		ur_phone_no = (TextView) findViewById(R.id.ur_phone_no);
		resent_check_code_msg = (TextView) findViewById(R.id.resent_check_code_msg);
		resent_check_code_msg.setText(YHHelper.fillStringByArgs(getResources().getString(R.string.label_send_code_time), new String[]{"60"}));
		resent_code_btn = (Button) findViewById(R.id.resent_check_code);
		
		// Requires the "request" extra set by RegistryActivity; the same object is later filled
		// with the pass token and submitted.
		final UserRegisterRequest request = (UserRegisterRequest) getIntent().getExtras().getSerializable("request");
		
		ur_phone_no.setText("+86 " + request.getPhone());
		
		resent_code_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SendValidCodeRequest codeReq = new SendValidCodeRequest();
				codeReq.setPhone(request.getPhone());
				codeReq.setTemplateId("LY001");

				Call<BaseHttpResponse> call = HttpUtil.getCommonService(ISMSService.class).sendValidCode(codeReq);
				
				showProgressDialog();
				
				call.enqueue(new HttpCommonCallback<BaseHttpResponse>(RegistryConfirmActivity.this){
					@Override
					protected void doSuccessResponse(Call<BaseHttpResponse> call,
							BaseHttpResponse resp) {
						// Resets the counter to 60 before starting a new thread, so the resend
						// countdown starts over from 60 seconds.
						i=60;
						displayToast(getString(R.string.msg_send_validcode_success));
						 resent_code_btn.setEnabled(false);
						 //重新开始倒计时
						 new DaoJiShiThread().start();
						closeProgressDialog();
					}			
				});
			}
		});
		
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code = check_code.getText().toString();
				if (StringUtils.isEmpty(code)) {
					displayToast(getResources().getString(R.string.valid_valid_code_empty));
					return;
				}
				
				// Only the length is checked, exactly 6 characters; the content is left to the
				// server check.
				if (code.length() != 6) {
					displayToast(getResources().getString(R.string.valid_valid_code_invalid));
					return;
				}
				
				checkCode(code,request);
			}
		});
		
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		
		
		 handler = new Handler() {  
			    @Override  
			    public void handleMessage(Message msg) {  
			    	// Runs on the main thread, where button text may be changed. Any message other
			    	// than 1 ends the countdown and restores the label.
			    	if(msg.what == 1){
			    	super.handleMessage(msg);//这里直接动态修改标签就好了。
			    	resent_code_btn.setText(YHHelper.fillStringByArgs(getResources().getString(R.string.valid_valid_code_daojishi), new String[]{String.valueOf(i)}));
			    	}else{
			    		resent_code_btn.setEnabled(true);
			    		resent_code_btn.setText(getResources().getString(R.string.label_send_code));
			    	}
			    	
			    }  
			};
		
		// The button stays disabled until the thread sends its final what 0 message.
		resent_code_btn.setEnabled(false);
		//进入界面开始倒计时
		new DaoJiShiThread().start();
		
	}
	
	
	 class DaoJiShiThread extends Thread{  
	        @Override  
	        public void run() {  
	            // Starting at i = 60, this sends 61 update messages for 60 down to 0, about one
	            // second apart. After that i is -1 and the loop exits to send the end message.
	            while (i>=0) { 
	            	Message msg = new Message();
	            	msg.what=1;
	                handler.sendMessage(msg);  
	                try {  
	                    Thread.sleep(1000);  //每间隔1秒执行一次
	                } catch (InterruptedException e) {  
	                    e.printStackTrace();  
	                }  
	                i--;  
	            }  
	           //倒计时结束
	        	Message msg = new Message();
            	msg.what=0;
	        	handler.sendMessage(msg);
	        }  
	    }
	
	private void checkCode(String code, final UserRegisterRequest request) {
		CheckValidCodeRequest checkRequest = new CheckValidCodeRequest();
		checkRequest.setPhone(request.getPhone());
		checkRequest.setValidCode(code);
		
		Call<CheckValidCodeResponse> call = HttpUtil.getCommonService(ISMSService.class).checkValidCode(checkRequest);
		
		showProgressDialog();
		
		call.enqueue(new HttpCommonCallback<CheckValidCodeResponse>(RegistryConfirmActivity.this){
			@Override
			protected void doSuccessResponse(Call<CheckValidCodeResponse> call,
					CheckValidCodeResponse resp) {
				// The token from the check response is what links the code check to the register
				// call.
				request.setSmsPassToken(resp.getMessage().getSmsPassToken());
				
				register(request);
			}	
		});
	}
	
	private void register(UserRegisterRequest request) {
		Call<BaseHttpResponse> call1 = HttpUtil.getCommonService(IUserService.class).register(request);
		
		call1.enqueue(new HttpCommonCallback<BaseHttpResponse>(RegistryConfirmActivity.this){
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call,
					BaseHttpResponse resp) {
				displayToast(getString(R.string.msg_registry_success));
				// Other screens listening on the default EventBus are told that registration
				// finished before the login screen opens.
				EventBus.getDefault().post(new DownloadCardEvent(""));
				openActivity(LoginActivity.class);
				
				closeProgressDialog();
			}	
		});
	}
}
