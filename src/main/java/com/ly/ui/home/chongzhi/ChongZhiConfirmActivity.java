/*
 * Takes the SMS code for a flash-pay recharge and submits it with card check data produced by the
 * local card SDK. The order, contract, token, account name, product and pay-password token are
 * read once at creation. The next button checks the code, getCheckData builds checkData, and only
 * on success does doRecharge send everything through flashPay2. A success opens
 * PaySuccessActivity, retCode R002 opens TradeUncompleteActivity, and other failed calls open
 * ChongZhiFailActivity; a JDChongZhiSuccessEvent finishes the page.
 */
package com.ly.ui.home.chongzhi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.event.JDChongZhiSuccessEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.recharge.FlashPayRequest2;
import com.ly.http.response.recharge.FlashPayResponse2;
import com.ly.http.service.IReChargeService;
import com.ly.ui.R;
import com.ly.ui.home.PaySuccessActivity;
import com.ly.ui.wode.yinhangka.TradeUncompleteActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 确认充值
 */
 public class ChongZhiConfirmActivity extends BaseActivity {

	private EditText valid_code_edit;
	private Button resent_check_code;
	private String orderId;
	private String contractId;
	private String token;
	private Button next_btn;
	/**
	 * code holds the text from the last press of the next button and checkData the SDK command
	 * from the last successful check; doRecharge reads both, so getCheckData must set checkData
	 * before calling it.
	 */
	private String code;
	private String checkData;
	private String toAccountName;
	private String prdtId;
	private String payPwdPassToken;
	
	
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chong_zhi_confirm);
		resent_check_code = (Button)findViewById(R.id.resent_check_code);
        // 短信验证码
        valid_code_edit = (EditText) findViewById(R.id.check_code);

        // Read once here and sent unchanged in every recharge request made from this page.
        orderId = getString("orderId");
        contractId = getString("contractId");
        token = getString("token");
        toAccountName = getString("toAccountName");
        prdtId = getString("prdtId");
        payPwdPassToken = getString("payPwdPassToken");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 finishActivity();
			}
		});
        next_btn = (Button) findViewById(R.id.btn_next);
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code only shows a message; a non-empty one starts the card check, and
                // only that check leads to the recharge request.
                code = valid_code_edit.getText().toString();
                if (StringUtils.isEmpty(code))
                    displayToast(R.string.valid_valid_code_empty);
                else {  
                    getCheckData();  
                }

            }
        });
        // The resend button starts disabled, and nothing on this page enables it.
        resent_check_code.setEnabled(false);
        EventBus.getDefault().register(this);
	}
 
	/**
	 * Sends all collected values in one flashPay2 call behind a progress dialog. On a successful
	 * head, the success page gets the reply's amount and name fields plus toAccountName, and this
	 * page finishes. R002 in either callback opens the uncompleted-trade page and keeps this page
	 * open.
	 */
	private void doRecharge() {
		FlashPayRequest2 request = new FlashPayRequest2();
		request.setPrdtId(prdtId);
		request.setContractId(contractId);
		request.setSmsCode(code);
		request.setCardCheckData(checkData);
		request.setOrderId(orderId);
		request.setToken(token);
		request.setPayPwdPassToken(payPwdPassToken);
		Call<FlashPayResponse2> call = HttpUtil.getManageService(IReChargeService.class).flashPay2(request);
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<FlashPayResponse2>(this) {

			@Override
			protected void doSuccessResponse(Call<FlashPayResponse2> call, FlashPayResponse2 resp) {
				closeProgressDialog();
				if (resp.getHead().isSuccessful()) {

					Bundle bundle = new Bundle();
					bundle.putString("rechargeAmt", resp.getMessage().getRechargeAmt());
					bundle.putString("realAmount", resp.getMessage().getRealAmount());
					bundle.putString("outAmount", resp.getMessage().getOutAmount());
					bundle.putString("paymentName", resp.getMessage().getPaymentName());
					bundle.putString("receivablesName", resp.getMessage().getReceivablesName());
					bundle.putString("direction", resp.getMessage().getDirection());
					bundle.putString("tradeName", resp.getMessage().getTradeName());
					bundle.putString("tradeImg", resp.getMessage().getTradeImg());
					bundle.putString("toAccountName", toAccountName);
					openActivity(PaySuccessActivity.class, bundle);
					finishActivity();
				}else if(resp.getHead().getRetCode().equals("R002")){
					 Intent intent = new Intent(ChongZhiConfirmActivity.this,
				               TradeUncompleteActivity.class);
					 startActivity(intent);
				} 
			}
			// For failures other than R002, the head's retInfo goes to ChongZhiFailActivity under
			// "message", and that page displays it.
			protected void doFailResponse(Call<FlashPayResponse2> call, FlashPayResponse2 resp) {
				if(resp.getHead().getRetCode().equals("R002")){
					 Intent intent = new Intent(ChongZhiConfirmActivity.this,
				               TradeUncompleteActivity.class);
					 startActivity(intent);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("message", resp.getHead().getRetInfo());
					openActivity(ChongZhiFailActivity.class, bundle);
				}
			};
		});
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onJDChongZhiSuccessEvent(JDChongZhiSuccessEvent event) {
		finishActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Builds the check data on the stored exchange card: the POS layer is initialised with
	 * standard "01" (byte 1), the card application is initialised, a fixed aid is checked, and
	 * checkCardInfoInit's command is kept as checkData. An empty card id or a failed check shows a
	 * message. If the aid is absent or an exception is thrown, nothing is sent and nothing is
	 * shown.
	 */
	private void getCheckData() { 
		String cardId = YHHelper.getShanDuiCardId(); 
		if(StringUtils.isEmpty(cardId)){
			displayToast(R.string.msg_shandui_card_not_exist); 
			return;
		}
		String stdType = "01";
		byte standards = Byte.parseByte(stdType);
		int init = SDKSecurity.initPos(stdType);
		Log.i("flashpay", "init:" + init);
		SDKSecurity.initCardApplication(cardId);
		try {
			boolean hasAid = PosTLSDKUtil.checkHasAid(standards, "A000000003800109", null);
				if (hasAid) {
					ResultBean resultBean = PosTLSDKUtil.checkCardInfoInit(standards, null, null, null, null);
					if (resultBean.isSuccessful()) { 
						checkData = resultBean.getCmd(); 
						doRecharge();
					} else {
						displayToast(getResources().getString(R.string.card_info_fail));
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
	        }
	}
}
