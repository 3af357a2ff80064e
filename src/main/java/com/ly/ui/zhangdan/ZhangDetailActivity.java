/*
 * Shows one bill's details, passed in through the intent, and offers two follow-up actions
 * depending on the bill's state. When the trade type and status match two string resources and
 * there is no original order number, the return button reads a check command from the paying card
 * and asks the backend for a refund QR code, which is shown in a dialog. When the order is
 * unfinished and orderId is set, the continue button picks a path from shortTradeType: reopen
 * payment on another screen, rerun an offline card recharge on a background thread, or ask the
 * backend to redo a recharge. The recharge path shares many fields. The click handler seeds them,
 * queryCardInfo fills the card data, doSoftOfflineRecharge fills the MAC and amounts, and the
 * result screens read them.
 */
package com.ly.ui.zhangdan;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.bean.CardInfo;
import com.ly.bean.PayConfirmBean;
import com.ly.bean.RouteInfo;
import com.ly.event.checkOfflinePayEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.bill.RefundCodeCreateRequest;
import com.ly.http.request.directrecharge.DirectOfflineRequest;
import com.ly.http.request.recharge.RechargeAgainRequest;
import com.ly.http.response.bill.QueryBillDetailResponse;
import com.ly.http.response.bill.RefundCodeCreateResponse;
import com.ly.http.response.pay.OfflineWalletAppResponse;
import com.ly.http.response.pay.RechargeAgainResponse;
import com.ly.http.service.IBillService;
import com.ly.http.service.IPayService;
import com.ly.http.service.IReChargeService;
import com.ly.ui.R;
import com.ly.ui.home.PayFailActivity;
import com.ly.ui.home.PaySuccessActivity;
import com.ly.ui.home.chongzhi.ChongZhiSuccessActivity;
import com.ly.ui.home.suixingchong.UnfinishPayCardAgainActivity;
import com.ly.ui.view.CustomDialog;
import com.ly.utils.HttpUtil;
import com.ly.utils.L;
import com.ly.utils.QRCodeUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.Utils;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

public class ZhangDetailActivity extends BaseActivity {

	private TextView tv_zd_name1;
	private TextView tv_detail_name1;
	private TextView tv_zd_name2;
	private TextView tv_detail_name2;
	private TextView tv_detail_time;
	private TextView tv_detail_orderNo;
	private TextView tv_detail_type;

	/**
	 * Bill passed in under "billDetail". Every display, button check and request reads from it.
	 */
	private QueryBillDetailResponse.BillDetail bill;

	private Button tuihuo_btn;

	/**
	 * Card check command from getCheckData, sent with the refund QR request.
	 */
	private String checkData;
	/**
	 * Refund QR dialog, kept so onDestroy can dismiss it if it is still showing.
	 */
	private CustomDialog dialog;

	private LinearLayout ll_detail_item;
	private View zhanghu_line;
	private LinearLayout ll_detail_zhanghu;

	private ImageView iv_detail_pic;
	private TextView iv_detail_tradeName;
	private TextView iv_detail_direction;
	private TextView iv_detail_amount;
	private TextView iv_detail_orderStatus;
	private TextView tv_zhangdan_remark;
	private LinearLayout ll_detail_fee;
	private TextView tv_detail_fee;
	private String orderId;
	private TextView tv_zd_zhanghu;
	/**
	 * Target card for the recharge path, seeded from bill.getCardIdTo() before queryCardInfo runs;
	 * getCheckDataOut and getCheckData use their own local cardId instead.
	 */
	private String cardId;
	private String brhId;
	private String brandId;
	private String cardNo;
	/**
	 * Card number as read from the card: the file 15 app serial, replaced by the file 19 card
	 * number when that read succeeds. It goes into the route info.
	 */
	private String Cardid;
	private String cityCode;
	/**
	 * On the recharge path inNumber comes from the bill's amount and must parse as an int for the
	 * card recharge; amount comes from the bill's outAmount and is sent to the backend.
	 */
	private String inNumber;
	private String amount;
	private String rechargeAmt;
	private String realAmount;
	private String outAmount;
	private String paymentName;
	private String receivablesName;
	private String direction;
	private String tradeName;
	private String tradeImg;
	private CardInfo cardInfo;
	private RouteInfo routeInfo;
	private CardInfo walletCardInfo;
	private String ifcsc;
	/**
	 * walletCardCmd, mac2, writecardsta and orderSerial are reset by the continue click before
	 * each recharge attempt and then filled by queryCardInfo and doSoftOfflineRecharge.
	 */
	private String walletCardCmd;
	private String mac2;
	private String writecardsta;
	private String orderSerial;
	private PayConfirmBean payConfirmBean;
	private String retInfo;
	private int failCount;
	private int terminalTranNo;
	/**
	 * Check command read in getCheckDataOut; passed on to the retry screen, or sent as jfCardCmd
	 * in the offline recharge request.
	 */
	private String outCheckData;
	private Button btn_detail_continue;
	private String aid;
	private String shortTradeType;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zhangdan_detail);
		bill = (QueryBillDetailResponse.BillDetail) getIntent().getExtras().getSerializable("billDetail");
		// orderId defaults to empty, which keeps the continue button hidden and disabled.
		orderId = getIntent().getExtras().getString("orderId", "");
		// Also stored in the app session under "bill", where other code can look it up without the
		// intent.
		BaseApplication.getInstance().getSession().put("bill", bill);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finishActivity();
			}
		});
		aid = bill.getAid();
		// initView must run before initData and the button setup, since both use the views it
		// binds.
		initView();
		initData();

		if (isTuihuoValid()) {
			tuihuo_btn.setVisibility(View.VISIBLE);
		} else {
			tuihuo_btn.setVisibility(View.GONE);
		}

		//退货按钮
		tuihuo_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Checked again before starting the card read for the refund code.
				if (isTuihuoValid()) {
					getCheckData();
				}
			}
		});

		if(isUnfinishValid()){
			btn_detail_continue.setVisibility(View.VISIBLE);
		}else{
			btn_detail_continue.setVisibility(View.GONE);
		}

		btn_detail_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isUnfinishValid()){
					// shortTradeType picks the path: "13" goes to getCheckDataOut, "23" resets the
					// recharge state and also goes to getCheckDataOut, and any other non-empty
					// value calls rechargeAgain. An empty value does nothing.
					shortTradeType=bill.getShortTradeType();
					if(!TextUtils.isEmpty(shortTradeType)){
						if(shortTradeType.equals("13")){
							getCheckDataOut();
						}else if(shortTradeType.equals("23")){
							// Seeds the fields that queryCardInfo and doSoftOfflineRecharge read:
							// amounts and target card from the bill, a zeroed write status, MAC
							// and command, and a fresh order serial. retInfo holds the text shown
							// if the backend never answers.
							amount =bill.getOutAmount();
							inNumber=bill.getAmount();
							cardId =bill.getCardIdTo();
							terminalTranNo =0;
							writecardsta ="0";
							walletCardCmd ="";
							mac2 ="";
							failCount = 0;
							retInfo = "网络连接超时";
							orderSerial = Utils.getTradeNo();
							getCheckDataOut();
						}else{
							//充值
							rechargeAgain();
						}
					}

				}
			}
		});
	}

	/**
	 * Runs queryCardInfo off the UI thread, because doSoftOfflineRecharge blocks on a latch for up
	 * to 15 seconds while it waits for the backend.
	 */
	class RechargeThread extends Thread {
		private String aid;

		public RechargeThread(String aid) {
			this.aid = aid;
		}

		@Override
		public void run() {
			queryCardInfo(aid);
		}
	}

	/**
	 * Reads the card, gets a write MAC from the backend, writes the recharge to the card, then
	 * opens the success or failure screen. Any exception, including a non-numeric inNumber, lands
	 * in the catch and shows the failure screen with the current retInfo.
	 */
	private void queryCardInfo(String aid) {
		try {
			if(StringUtils.isEmpty(cardId)) {
				displayToast(R.string.msg_shandui_card_not_exist);
				return;
			}
			byte standards = Byte.parseByte("01");
			int init = SDKSecurity.initPos("01");
			Log.i("flashpay", "init:" + init);
			SDKSecurity.initCardApplication(cardId);
			boolean checkHasAid = PosTLSDKUtil.checkHasAid(standards, aid, null);
			Log.e("flashpay", "--->>hasAid:" + aid + ":" + checkHasAid);
			if (checkHasAid) {
				//15文件
				ResultBean resBean15 = PosTLSDKUtil.queryCardInfo15(standards, null);
				if (!resBean15.isSuccessful()) {
					Log.e("caokai", "--->>没有15文件");
				}
				Cardid = resBean15.getCardFile15().getAppSN();
				cityCode = resBean15.getCardFile15().getCityCode();
				cardNo = resBean15.getCardFile15().getAppSN();
				brhId = "";
				//19文件
				ResultBean resBean19 = PosTLSDKUtil.queryCardInfo(standards, null);

				if (resBean19.isSuccessful()) {
					Cardid = resBean19.getCardNumber();
					cardNo = resBean19.getCardFile19().getCardNumber();
					cityCode = resBean19.getCardFile19().getCityCode();
					brhId = resBean19.getCardFile19().getBrhId();
					brandId = resBean19.getCardFile19().getBrandNumber();
					Log.e("caokai", "--->>get resultBean19");
					// ifcsc is set only when file 19 reads; otherwise it keeps its previous value.
					ifcsc = "00";
				}

				//16号文件
				ResultBean resBean16 = PosTLSDKUtil.queryCardInfo16(standards, null);
				if (resBean16.isSuccessful()) {
					cardNo = resBean16.getCardFile16().getCardNo();
					Log.e("caokai", "--->>get resultBean16");
				}

				//路由信息
				routeInfo = new RouteInfo(aid, cityCode, Cardid, ifcsc);
				Log.e("caokai", "--->>routeInfo:" + new Gson().toJson(routeInfo).toString());
				//卡信息
				cardInfo = new CardInfo(cityCode, resBean15.getCardFile15().getAppSN(), cardNo, "", 0);

				//充值初始化
				ResultBean doRechargeInitBean = PosTLSDKUtil.doRecharageInitialize(standards, Integer.parseInt(inNumber), null, null, null, null);
				walletCardCmd = doRechargeInitBean.getCmd();
				if (TextUtils.isEmpty(walletCardCmd)) {
					closeProgressDialog();
					displayToast(getResources().getString(R.string.read_card_error));
				} else {
					//向后台申请写卡MAC
					String mac = doSoftOfflineRecharge();
					//充值
					ResultBean rechargeBean = PosTLSDKUtil.doRecharage(standards, mac, doRechargeInitBean.getCurrentStep(), null, null, null, null);
					closeProgressDialog();
					Log.e("caokai", "--->>isSuccessful:" + rechargeBean.isSuccessful());
					// On success the stored PayConfirmBean records write status "1" and the card
					// info with its TAC. The success screen then shows the amounts captured in
					// doSoftOfflineRecharge.
					if (rechargeBean.isSuccessful()) {
						cardInfo.setTac(rechargeBean.getTradeLogVo().getTac());
						cardInfo.setTerminalTranNo(terminalTranNo);
						writecardsta = "1";

						payConfirmBean.setWritecardsta(writecardsta);
						payConfirmBean.setWalletCardInfo(new Gson().toJson(cardInfo));

						payConfirmBean.update();
						Bundle bundle = new Bundle();
						bundle.putString("rechargeAmt", rechargeAmt);
						bundle.putString("realAmount", realAmount);
						bundle.putString("outAmount", outAmount);
						bundle.putString("paymentName", paymentName);
						bundle.putString("receivablesName", receivablesName);
						bundle.putString("direction", direction);
						bundle.putString("tradeName", tradeName);
						bundle.putString("tradeImg", tradeImg);
						bundle.putString("toAccountName",bill.getCardIdToName());
						openActivity(PaySuccessActivity.class, bundle);
						EventBus.getDefault().post(new checkOfflinePayEvent(""));
						finishActivity();
					} else {
						// On failure the bean records write status "0" and an empty TAC. A
						// checkOfflinePayEvent is posted on both outcomes after the update.
						cardInfo.setTac("");
						cardInfo.setTerminalTranNo(terminalTranNo);
						writecardsta = "0";

						payConfirmBean.setWritecardsta(writecardsta);
						payConfirmBean.setWalletCardInfo(new Gson().toJson(cardInfo));

						payConfirmBean.update();
						EventBus.getDefault().post(new checkOfflinePayEvent(""));

						// A non-empty mac2 means the backend answered, so the failure text names
						// the card write. Otherwise retInfo keeps the backend's message or the
						// timeout text seeded by the click handler.
						if (!TextUtils.isEmpty(mac2)) {
							retInfo = "写卡失败";
						}
						Bundle bundle = new Bundle();
						bundle.putString("retInfo", retInfo);
						bundle.putString("type", "充值");
						openActivity(PayFailActivity.class, bundle);
					}
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("retInfo", "碰卡失败");
				bundle.putString("type", "充值");
				openActivity(PayFailActivity.class, bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeProgressDialog();
			Bundle bundle = new Bundle();
			bundle.putString("retInfo", retInfo);
			bundle.putString("type", "充值");
			openActivity(PayFailActivity.class, bundle);
		}
	}

	/**
	 * Stores a PayConfirmBean for this attempt, sends the offline apply request and waits for the
	 * reply on a CountDownLatch. Returns the MAC from a successful reply, or an empty string after
	 * a backend failure, an error, an interrupt or a 15 second timeout.
	 */
	private String doSoftOfflineRecharge() {
		String ret = "";
		// Overwrites the serial seeded by the click handler, so the stored bean and the request
		// share this one.
		orderSerial = Utils.getTradeNo();
		final String createTime = System.currentTimeMillis() + "";
		String type = "2";
		payConfirmBean = new PayConfirmBean(orderSerial, writecardsta, new Gson().toJson(cardInfo), new Gson()
				.toJson(routeInfo), createTime, "1", type, cardId, inNumber, walletCardCmd);
		// Saved before the request so the outcome can be written to it later with update(), both
		// here on a backend failure and in queryCardInfo after the card write.
		payConfirmBean.save();

		Log.e("flashpay", "amount:" + amount);
		Log.e("flashpay", "inNumber:" + inNumber);
		// rets carries the MAC out of the io-thread callback, and the one-count latch lets the
		// calling thread wait for it.
		final List<String> rets = new ArrayList<>();
		final CountDownLatch latch = new CountDownLatch(1);
		DirectOfflineRequest request = new DirectOfflineRequest();
		request.setAmount(amount);
		request.setOrderId(orderId);
		request.setInNumber(inNumber);
		request.setJfCardCmd(outCheckData);
		request.setWalletCardCmd(walletCardCmd);
		request.setWalletCardInfo(new Gson().toJson(cardInfo));
		request.setRouteInfo(new Gson().toJson(routeInfo));
		request.setOrderSerial(orderSerial);
		Observable<OfflineWalletAppResponse> call = HttpUtil.getManageService(IPayService.class).offlineBankApply(
				request);
		call.subscribeOn(Schedulers.io()).subscribe(new Observer<OfflineWalletAppResponse>() {

			public void onCompleted() {
				// The latch is released on completion or error, not in onNext, so the fields set
				// in onNext are filled before await returns.
				latch.countDown();
			}

			public void onError(Throwable throwable) {
				throwable.printStackTrace();
				latch.countDown();
			}

			@Override
			public void onNext(OfflineWalletAppResponse resp) {
				if (resp.getHead().isSuccessful()) {
					mac2 = new Gson().toJson(resp.getMessage().getMac2());
					// terminalTranNo must parse as an int; queryCardInfo later stores it on
					// cardInfo.
					terminalTranNo = Integer.parseInt(resp.getMessage().getTerminalTranNo());
					Log.e("caokai", "--->>mac2:" + mac2);
					rets.add(mac2);

					rechargeAmt = resp.getMessage().getRechargeAmt();
					realAmount = resp.getMessage().getRealAmount();
					outAmount = resp.getMessage().getOutAmount();
					paymentName = resp.getMessage().getPaymentName();
					receivablesName = resp.getMessage().getReceivablesName();
					direction = resp.getMessage().getDirection();
					tradeName = resp.getMessage().getTradeName();
					tradeImg = resp.getMessage().getTradeImg();
				} else {
					// On a failed head the stored bean's status becomes "0" and the backend
					// message becomes the failure text.
					payConfirmBean.setStatus("0");
					payConfirmBean.update();
					retInfo = resp.getHead().getRetInfo();
				}
			}
		});

		// 最多等待15秒的后台应答
		try {
			// The return value is ignored: after a timeout the method goes on with whatever rets
			// holds, normally nothing.
			latch.await(15, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (rets.size() > 0) {
			Log.e("caokai", "--->>ret：" + rets.get(0));
			ret = rets.get(0);
		} else {
			Log.e("caokai", "--->>ret is null");
			ret = "";
		}
		return ret;
	}

	/**
	 * Gets the card id from YHHelper.getShanDuiCardId, checks the card for a fixed AID and reads
	 * its check command into outCheckData, then continues by shortTradeType, which the click
	 * handler must have set.
	 */
	private void getCheckDataOut() {
		// On the paths that return early (no card, no AID, init failure, exception), this progress
		// dialog is closed here.
		showProgressDialog();
		String cardId = YHHelper.getShanDuiCardId();
		if (StringUtils.isEmpty(cardId)) {
			closeProgressDialog();
			displayToast(R.string.msg_shandui_card_not_exist);
		} else {
			byte standards = Byte.parseByte("01");
			int init = SDKSecurity.initPos("01");
			Log.i("flashpay", "init:" + init);
			//初始化帐务APPID
			SDKSecurity.initCardApplication(cardId);
			try {
				//获取有哪些AID
				boolean checkHasAid = PosTLSDKUtil.checkHasAid(standards, "A000000003800109", null);
				if (checkHasAid) {
					//初始化
					ResultBean resBean = PosTLSDKUtil.checkCardInfoInit(standards, null, null, null, null);
					if (resBean.isSuccessful()) {
						outCheckData = resBean.getCmd();

						if(shortTradeType.equals("13")){
							//消费
							Intent intent = new Intent(this, UnfinishPayCardAgainActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("orderId", orderId);//订单号
							bundle.putString("inNumber", bill.getAmount());//卡内中额
							bundle.putString("amount", bill.getOutAmount());//交易金额
							bundle.putString("cardId", bill.getCardIdTo());//卡号
							bundle.putString("prdtName", bill.getCardIdToName());
							bundle.putString("outCheckData", outCheckData);
							bundle.putString("aid", aid);
							intent.putExtras(bundle);
							startActivity(intent);
							closeProgressDialog();
							finishActivity();
						}else if(shortTradeType.equals("23")){
							// Recharge continues on a background thread. The progress dialog stays
							// open here, and queryCardInfo closes it after the recharge init, the
							// card write or an exception.
							new RechargeThread(aid).start();
						}
					} else {
						closeProgressDialog();
						displayToast(getResources().getString(R.string.card_info_fail));
					}
				} else {
					closeProgressDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
				closeProgressDialog();
			}
		}
	}

	/**
	 * Asks the backend to redo the recharge for orderId. On a successful head it opens the
	 * recharge success screen with the returned amount and time, and closes this one.
	 */
	private void rechargeAgain() {
		showProgressDialog();
		RechargeAgainRequest request = new RechargeAgainRequest();
		request.setOrderId(orderId);
		Call<RechargeAgainResponse> call = HttpUtil.getManageService(IReChargeService.class).recgargeAgain(request);
		call.enqueue(new HttpCommonCallback<RechargeAgainResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<RechargeAgainResponse> arg0, RechargeAgainResponse respBody) {
				closeProgressDialog();
				// On a non-successful head the dialog is closed and nothing else is shown here.
				if(respBody.getHead().isSuccessful()){
					Bundle bundle=new Bundle();
					bundle.putString("rechargeAmt",respBody.getMessage().getRechargeAmt());
					bundle.putString("orderTime",respBody.getMessage().getOrderTime() );
					openActivity(ChongZhiSuccessActivity.class,bundle);
					finishActivity();
				}
			}

            @Override
            protected void doFailResponse(Call<RechargeAgainResponse> call, RechargeAgainResponse resp) {
                // Failure handling is left to HttpCommonCallback.
                super.doFailResponse(call, resp);
            }
        });
	}

	/**
	 * True only when the bill exists, orderId is non-empty and the order status text equals
	 * "交易未完成" exactly.
	 */
	private boolean isUnfinishValid(){
		String statusCheck = "交易未完成";
		if (bill != null&&!TextUtils.isEmpty(orderId)){
			String status= bill.getOrderStatus();
			if (status.equals(statusCheck)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * Refund path: reads the paying card's check command and, if that works, requests the refund
	 * QR code. If the AID is missing or an exception occurs, nothing is shown to the user.
	 */
	private void getCheckData() {
		String cardId = bill.getCardIdFrom();
		if (StringUtils.isEmpty(cardId)) {
			displayToast(R.string.msg_shandui_card_not_exist);
		} else {
			byte standards = Byte.parseByte("01");
			int init = SDKSecurity.initPos("01");
			Log.i("flashpay", "init:" + init);
			//初始化帐务APPID
			SDKSecurity.initCardApplication(cardId);
			try {
				//获取有哪些AID
				boolean checkHasAid = PosTLSDKUtil.checkHasAid(standards, "A000000003800109", null);
				if (checkHasAid) {
					//初始化
					ResultBean resBean = PosTLSDKUtil.checkCardInfoInit(standards, null, null, null, null);
					if (resBean.isSuccessful()) {
						checkData = resBean.getCmd();
						renderQRCode();
					} else {
						displayToast(getResources().getString(R.string.card_info_fail));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		iv_detail_pic = (ImageView) findViewById(R.id.iv_detail_pic);
		iv_detail_tradeName = (TextView) findViewById(R.id.iv_detail_tradeName);
		iv_detail_direction = (TextView) findViewById(R.id.iv_detail_direction);
		iv_detail_amount = (TextView) findViewById(R.id.iv_detail_amount);
		iv_detail_orderStatus = (TextView) findViewById(R.id.iv_detail_orderStatus);
		tv_detail_name1 = (TextView) findViewById(R.id.tv_detail_name1);
		tv_zd_name1 = (TextView) findViewById(R.id.tv_zd_name1);
		tv_zd_zhanghu = (TextView) findViewById(R.id.tv_zd_zhanghu);
		tv_detail_name2 = (TextView) findViewById(R.id.tv_detail_name2);
		tv_zd_name2 = (TextView) findViewById(R.id.tv_zd_name2);
		tv_detail_time = (TextView) findViewById(R.id.tv_detail_time);
		tv_detail_orderNo = (TextView) findViewById(R.id.tv_detail_orderNo);
		tv_detail_type = (TextView) findViewById(R.id.tv_detail_type);
		tuihuo_btn = (Button) findViewById(R.id.tuihuo_btn);
		ll_detail_zhanghu = (LinearLayout) findViewById(R.id.ll_detail_zhanghu);
		ll_detail_item = (LinearLayout) findViewById(R.id.ll_detail_item);
		zhanghu_line = findViewById(R.id.zhanghu_line);
		tv_zhangdan_remark = (TextView) findViewById(R.id.tv_zhangdan_remark);
		ll_detail_fee = (LinearLayout) findViewById(R.id.ll_detail_fee);
		tv_detail_fee = (TextView) findViewById(R.id.tv_detail_fee);
		btn_detail_continue=(Button)findViewById(R.id.btn_detail_continue);
	}

	private void initData() {
		String tradeName = bill.getTradeName();
		iv_detail_tradeName.setText(tradeName);
		iv_detail_direction.setText(bill.getDirection());
		// The amount is formatted by YHHelper.formatMoney and suffixed with "元"; the fee row below
		// uses the same format.
		iv_detail_amount.setText(YHHelper.formatMoney(bill.getAmount()) + "元");
		iv_detail_orderStatus.setText(bill.getOrderStatus());
		tv_detail_time.setText(bill.getOrderTime());
		tv_detail_orderNo.setText(bill.getOrderNum());
		tv_detail_type.setText(bill.getPayType());
		String remark = bill.getRemark();
		if (TextUtils.isEmpty(remark)) {
			tv_zhangdan_remark.setVisibility(View.GONE);
		} else {
			tv_zhangdan_remark.setText(remark);
			tv_zhangdan_remark.setVisibility(View.VISIBLE);
		}

		// The trade image name is appended to a fixed upload path, with a card icon shown while it
		// loads or if it is missing.
		Glide.with(this).load("http://manage.example:8088/appmanage/upload/" + bill.getTradeImg()).centerCrop().placeholder(
				R.drawable.ic_credit_card_s).crossFade().into(iv_detail_pic);

		// For these four trade names the receiving side is shown first, and for all others the
		// paying side is. For example, a bill named 充值 puts the receivables name in the first row.
		if (tradeName.equals("收款") || tradeName.equals("退款") || tradeName.equals("充值") || tradeName.equals("提现")) {
			tv_zd_name1.setText("收款方");
			tv_zd_zhanghu.setText("收款账户");
			tv_zd_name2.setText("付款方");
			tv_detail_name1.setText(bill.getReceivablesName());
			tv_detail_name2.setText(bill.getPaymentName());
		} else {
			tv_zd_name1.setText("付款方");
			tv_zd_zhanghu.setText("付款账户");
			tv_zd_name2.setText("收款方");
			tv_detail_name1.setText(bill.getPaymentName());
			tv_detail_name2.setText(bill.getReceivablesName());
		}
		ShowCommentList();

		// The fee row is hidden when the bill has no fee text.
		String txnFee = bill.getTxnFee();
		if (TextUtils.isEmpty(txnFee)) {
			ll_detail_fee.setVisibility(View.GONE);
		} else {
			ll_detail_fee.setVisibility(View.VISIBLE);
			tv_detail_fee.setText(YHHelper.formatMoney(txnFee) + "元");
		}
	}

	/**
	 * Adds one row per bill component with its title on the left and its amount on the right. The
	 * account block and its divider are hidden when the list is empty.
	 */
	private void ShowCommentList() {
		if (bill.getComponentList().size() == 0) {//不存在账户信息
			ll_detail_zhanghu.setVisibility(View.GONE);
			zhanghu_line.setVisibility(View.GONE);
		} else {
			ll_detail_zhanghu.setVisibility(View.VISIBLE);
			zhanghu_line.setVisibility(View.VISIBLE);
			List<QueryBillDetailResponse.BillDetail.Component> componentList = bill.getComponentList();
			for (int i = 0; i < componentList.size(); i++) {
				QueryBillDetailResponse.BillDetail.Component component = componentList.get(i);
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				//商品名称
				TextView tv_title = new TextView(this);
				tv_title.setText(component.getPrdtTitle());
				tv_title.setTextSize(16);
				tv_title.setTextColor(getResources().getColor(R.color.detail_txt_color));
				//账户余额
				TextView tv_money = new TextView(this);
				// transAmount is in hundredths: "1200" gives 12.0, and the row reads the
				// direction, a space, "12.0" and the settlement unit.
				double fMoney = Double.valueOf(component.getTransAmount()) / 100.00;
				tv_money.setText(bill.getDirection() + " " + fMoney + component.getSttlUnit());
				tv_money.setTextSize(16);
				tv_money.setTextColor(getResources().getColor(R.color.detail_txt_color));
				//空白
				TextView tv_empty = new TextView(this);
				// The weight 1 spacer takes the free width, so the amount sits at the right edge.
				tv_empty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));

				linearLayout.addView(tv_title);
				linearLayout.addView(tv_empty);
				linearLayout.addView(tv_money);
				ll_detail_item.addView(linearLayout);
			}
		}

	}

	/**
	 * True only for a bill whose trade type and status equal the soft_card_consume and
	 * order_status_success strings and whose original order number is empty.
	 */
	private boolean isTuihuoValid() {
		boolean ret = false;
		if (bill != null) {
			String tradeTypeHint = getResources().getString(R.string.soft_card_consume);
			String orderStatusHint = getResources().getString(R.string.order_status_success);
			String tradeType = bill.getTradeType();
			String orderStatus = bill.getOrderStatus();

			if (tradeTypeHint.equals(tradeType) && orderStatusHint.equals(orderStatus) && //交易类型是消费类型，支付成功且原订单号为空
					TextUtils.isEmpty(bill.getOriginOrderNum())) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Sends the order number, the paying card id, a fixed aid value and checkData to the refund QR
	 * endpoint. Only a non-empty qrCode opens the dialog.
	 */
	private void renderQRCode() {
		RefundCodeCreateRequest request = new RefundCodeCreateRequest();
		request.setOrderNum(bill.getOrderNum());
		request.setCardId(bill.getCardIdFrom());
		request.setAid("111111");
		request.setCheckData(checkData);
		Call<RefundCodeCreateResponse> call = HttpUtil.getManageService(IBillService.class).refundQrCodeCreate(
				request);
		call.enqueue(new HttpCommonCallback<RefundCodeCreateResponse>(this) {

			@Override
			protected void doSuccessResponse(Call<RefundCodeCreateResponse> call, RefundCodeCreateResponse respBody) {
				String qrCode = respBody.getMessage().getQrCode();
				if (StringUtils.isNotEmpty(qrCode)) {
					tuihuo(qrCode);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismisses the refund dialog if it is still on screen as the activity is destroyed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Builds the refund dialog from the pop_tuihuo layout, draws the code into its image view, and
	 * offers only a cancel button.
	 */
	private void tuihuo(String qrCode) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.pop_tuihuo, null);
		ImageView imageView = (ImageView) textEntryView.findViewById(R.id.imageView1);

		//自定义对话框
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setContentView(textEntryView);

		builder.setTitle(getResources().getString(R.string.title_saoma_refund));
		builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		genQRCode(qrCode, imageView);
		// Kept in the field so onDestroy can dismiss it.
		dialog = builder.create();
		dialog.show();
	}

	private void genQRCode(String value, ImageView imageView) {
		Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo);
		// Draws the QR code at 500 by 500 pixels with the logo bitmap passed in.
		Bitmap bitmap = QRCodeUtil.createQRImage(value, 500, 500, logoBitmap);//生成二维码
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Forwards the message to L.d.
	 */
	private static void log(String message) {
		L.d(message);
	}
}
