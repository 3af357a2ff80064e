/*
 * Runs a balance top-up screen: it finds the entry with product id "9900" in the "yueList" extra,
 * fetches that account's payment modes on every resume and selects the first mode. The user picks
 * one of six preset amounts or types one, and each change recomputes the payable sum as amount ×
 * outAt ÷ inAt, enabling the next-step button only for amounts that are not empty, not "0" and at
 * most 1000. Picking another mode from the bottom sheet swaps the rates and clears the amount.
 * Next step hands the values to one of two password screens by mode type, and a
 * JDChongZhiSuccessEvent closes this screen.
 */
package com.ly.ui.home.chongzhi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.BaseActivity;
import com.ly.event.JDChongZhiSuccessEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.PaymentModeRequest;
import com.ly.http.response.bank.BankListResponse;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.pay.PaymentModeResponse;
import com.ly.http.service.IBankService;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.ui.adapter.PayTypesAdapter;
import com.ly.ui.view.CustomDialog;
import com.ly.ui.wode.yinhangka.AddYinHangKaActivity;
import com.ly.ui.wode.yinhangka.YinHangKaActivity;
import com.ly.utils.CashierInputFilter;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class JianDuiChongZhiActivity extends BaseActivity implements View.OnClickListener{
	
	
	private Button btn_next_step;
	private LinearLayout ll_back,ll_sxc_pay_type;
	private TextView tv_money_1,tv_money_2,tv_money_3,tv_money_4,tv_money_5,tv_money_6;
	/**
	 * Payment modes from the last successful request; starts as an empty list so the picker can
	 * open before any response arrives.
	 */
	private List<PaymentModeResponse.PayMode> modeList;
	private PayTypesAdapter adapter;
	/**
	 * money is the amount to be credited, set by a preset tap or by the text watcher; it is the
	 * numerator of the payable-sum calculation.
	 */
	private String outPrdtId,cardId,money,fromAccountName;
	/**
	 * type is the selected mode's type, "1" or "2", and decides which screen next step opens;
	 * realOut is the last computed payable sum, already rounded to two decimals.
	 */
	private String type,contractId,amount,realOut;
	/**
	 * Conversion rates of the selected mode; both start at 1, so before any mode is chosen the
	 * payable sum equals the amount.
	 */
	private double outAt,inAt;
	private TextView tv_jiandui_pay_type,tv_sxc_realmoney,tv_sxc_money,tv_sxc_warn;
	private PaymentModeResponse.PayMode payMode;
	private EditText et_sxc_money;
	private List<CardDetailResponse.CardDetail> yueList;
	private CardDetailResponse.CardDetail card;
	/**
	 * True once an entry with product id "9900" is found; card then holds the last such entry,
	 * since the loop does not stop at the first match.
	 */
	private boolean hasJiandui;
	
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_jiandui_chongzhi);
		// The extra is cast to ArrayList, so the caller must pass that list type under "yueList".
		yueList = (ArrayList<CardDetailResponse.CardDetail>) getIntent().getSerializableExtra("yueList");
		initView();
		modeList = new ArrayList<>();
		outAt = 1;
		inAt = 1;
		cardId = YHHelper.getShanDuiCardId();
		// Registration here is paired with unregister in onDestroy so the success event can reach
		// this screen while it exists.
		EventBus.getDefault().register(this);
		
		for (int i = 0; i < yueList.size(); i++) {
			CardDetailResponse.CardDetail cardDetail = yueList.get(i);
			if (cardDetail.getPrdtId().equals("9900")) {
				hasJiandui = true;
				card = cardDetail;
				tv_sxc_money.setText(YHHelper.formatMoney(card.getBalance())+"元");
			}
		}
		
		// Without the "9900" entry card stays null, so initData returns early and no payment modes
		// are ever loaded.
		if (!hasJiandui) {
			Toast.makeText(this, getResources().getString(R.string.query_balance_error), Toast.LENGTH_SHORT).show();
		}

	} 
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Delivered on the main thread, so finishing the activity here runs on the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onJDChongZhiSuccessEvent(JDChongZhiSuccessEvent event) {
		finishActivity();
	}

	private void initView() {
		tv_sxc_money = (TextView) findViewById(R.id.tv_sxc_money);
		tv_jiandui_pay_type=(TextView) findViewById(R.id.tv_jiandui_pay_type);
		ll_sxc_pay_type = (LinearLayout) findViewById(R.id.ll_sxc_pay_type);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		et_sxc_money = (EditText) findViewById(R.id.et_sxc_money);
		btn_next_step = (Button) findViewById(R.id.btn_next_step);
		tv_sxc_realmoney = (TextView) findViewById(R.id.tv_sxc_realmoney);
		tv_sxc_warn = (TextView) findViewById(R.id.tv_sxc_warn);
		// The button stays disabled until showRealMoney accepts an amount.
		btn_next_step.setEnabled(false);
		
		tv_money_1 = (TextView) findViewById(R.id.tv_money_1);
		tv_money_2 = (TextView) findViewById(R.id.tv_money_2);
		tv_money_3 = (TextView) findViewById(R.id.tv_money_3);
		tv_money_4 = (TextView) findViewById(R.id.tv_money_4);
		tv_money_5 = (TextView) findViewById(R.id.tv_money_5);
		tv_money_6 = (TextView) findViewById(R.id.tv_money_6);
		
		
		tv_money_1.setOnClickListener(this);
		tv_money_2.setOnClickListener(this);
		tv_money_3.setOnClickListener(this);
		tv_money_4.setOnClickListener(this);
		tv_money_5.setOnClickListener(this);
		tv_money_6.setOnClickListener(this);
		//设置输入框小数位数
		InputFilter[] filters = { new CashierInputFilter() };
		et_sxc_money.setFilters(filters);
		et_sxc_money.addTextChangedListener(new EditChangedListener());
		
		// The back row and the pay-type row get their own listeners; only the six preset amounts
		// go through this activity's onClick.
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		ll_sxc_pay_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPayType();
			}
		});
	}
	
	private void showPayType(){
		// Builds a bottom-anchored, full-width sheet that lists modeList and also offers a link to
		// add a bank card.
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.share_board).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_type, null);
		
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 显示在底部
		window.setWindowAnimations(R.style.share_board_animation); // 添加动画

		dialog.setCanceledOnTouchOutside(true);
		// The custom layout and the full width are applied after show(), so they act on the window
		// the dialog has just set up.
		dialog.show();
		dialog.setContentView(view);
		
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		
		ImageView iv_pay_typec_close = (ImageView) view.findViewById(R.id.iv_pay_typec_close);
		LinearLayout ll_sxc_add_card = (LinearLayout) view.findViewById(R.id.ll_sxc_add_card);
		ListView lv_pay_type = (ListView) view.findViewById(R.id.lv_pay_type);
		
		// The adapter is built from whatever modeList holds now; if the mode request has not
		// returned yet, that is the empty starting list.
		adapter = new PayTypesAdapter(this,modeList);
		lv_pay_type.setAdapter(adapter);
		lv_pay_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Guards the tap against an empty or null list before indexing by position; the
				// sheet is dismissed either way.
				if ((modeList!=null)&&(modeList.size()>0)) {
					payMode = modeList.get(position);
					selectPayMode(payMode);
				}
				dialog.dismiss();
			}
		});
		
		iv_pay_typec_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll_sxc_add_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("bindType", "0");
				openActivity(AddYinHangKaActivity.class, bundle);
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Applies a chosen mode: it reads its rates, product numbers and type, clears any preset
	 * highlight and shows a zero payable sum. Clearing the text first fires the watcher, which
	 * also disables the next-step button.
	 */
	private void selectPayMode(PaymentModeResponse.PayMode payMode){
		et_sxc_money.setText("");
		// getInAt and getOutAt are parsed with Double.parseDouble, so a non-numeric rate throws
		// here.
		inAt = Double.parseDouble(payMode.getInAt());
		outAt = Double.parseDouble(payMode.getOutAt());
		outPrdtId = payMode.getOutPrdtNo();
		type = payMode.getType();
		fromAccountName = payMode.getOutPrdtName();
		initStatus();
		
		tv_jiandui_pay_type.setText(payMode.getOutPrdtName());
		tv_sxc_realmoney.setTextColor(getResources().getColor(R.color.six_c));
		tv_sxc_warn.setVisibility(View.INVISIBLE);
		// Type "1" keeps a formatted amount and type "2" keeps a contract id; the contract id is
		// forwarded on next step.
		if (type.equals("1")) {
			amount = YHHelper.formatMoney(payMode.getAmount());
		}else if (type.equals("2")) {
			contractId = payMode.getContractId();
		}
		ResetSuit();
	}
	
	private void ResetSuit(){
		String unit = payMode.getUnit();
		// Falls back to "元" when the mode gives no unit.
		if (TextUtils.isEmpty(unit))unit = "元";
		tv_sxc_realmoney.setText("实际支付：0"+unit);
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another screen refetches modes and reselects
		// the first one, clearing the entered amount.
		initData();
	}
	
	
	/**
	 * 获取支付方式
	 */
	private void initData() {
		// card is only set when the "9900" entry exists; without it no request is made.
		if (card == null) {
			return;
		}
		PaymentModeRequest request = new PaymentModeRequest();
		request.setCardId(cardId);
		request.setPrdtId(card.getPrdtId());
		showProgressDialog();
		Call<PaymentModeResponse> call = HttpUtil.getManageService(IPayService.class).getPaymentMode(request);
		call.enqueue(new HttpCommonCallback<PaymentModeResponse>(this){
			@Override
			protected void doSuccessResponse(Call<PaymentModeResponse> call, PaymentModeResponse respBody){
				closeProgressDialog();
				// If the head reports failure, only the progress dialog is closed and the previous
				// mode stays in place.
				if (respBody.getHead().isSuccessful()) {
					modeList = respBody.getMessage();
					if ((modeList!=null)&&(modeList.size()>0)) {
						payMode = modeList.get(0);
						selectPayMode(payMode);
					} else {
						// A successful response with no modes leads to the dialog that offers to
						// go to the bound cards.
						showNoSignDialog();
					}
				}
			};
		});
	}
	
	/**
	 * Holds the dialog built by showNoSignDialog.
	 */
	Dialog dialog;
	/**
	 * 未签约
	 */
	private void showNoSignDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("银行安全机制升级，不再支持招商银行、浦发银行、华夏银行，其余原绑定银行卡需再次短信验证");
		// Cancel closes both the dialog and this screen, so the user cannot stay here without a
		// payment mode.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishActivity();
					}
				});
		builder.setPositiveButton("立即验证", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loadBankCards();
					}
				});
		dialog = builder.create();
		// Touching outside does not dismiss it, so the user must pick one of the two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * 跳转到查看已绑定银行卡
	 */
	private void loadBankCards() {
		Call<BankListResponse> call = HttpUtil.getManageService(IBankService.class).bankList();
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<BankListResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<BankListResponse> call, BankListResponse resp) {
				List<BankListResponse.Bank> list = resp.getMessage().getBankList();
				Intent intent = new Intent(JianDuiChongZhiActivity.this, YinHangKaActivity.class);
				Bundle bundle = new Bundle();
				// A null bank list becomes empty so the array conversion below still works and the
				// card screen opens with zero cards.
				if (list == null) {
					list = new ArrayList<>();
				}
				YHHelper.sendObjectArray(bundle, "bankCards", list.toArray(new BankListResponse.Bank[list.size()]));
				intent.putExtras(bundle);
				startActivity(intent);

				// The progress dialog is only closed on the success path of this callback.
				closeProgressDialog();
			}
		});
	}
	
	public void clickButton(View view) {
		switch (view.getId()) {

		case R.id.btn_next_step://下一步
			// Next step needs both a selected mode and an amount; each missing one produces its
			// own toast.
			if (payMode==null) {
				displayToast(R.string.msg_chongzhi_bankcard_empty);
				return;
			}
			
			if(TextUtils.isEmpty(money)){
				displayToast("请输入充值金额");
				return;
			}
			
			// Type "2" forwards the entered amount, the contract id and the payable sum; type "1"
			// forwards the payable sum as outNumber, the amount as inNumber, both product numbers
			// and cardId. Any other type does nothing.
			if (type.equals("2")) {
				Bundle bundle = new Bundle();
				bundle.putString("fromAccountName",fromAccountName);
				bundle.putString("toAccountName", getResources().getString(R.string.label_yue));
				bundle.putString("amount", money);
				bundle.putString("contractId",contractId);
				bundle.putString("realOut", realOut);
				openActivity(ChongZhiMimaActivity.class, bundle);
			}else if (type.equals("1")){
				Bundle bundle = new Bundle();
				bundle.putString("fromAccountName",fromAccountName);
				bundle.putString("toAccountName", getResources().getString(R.string.label_yue));
				bundle.putString("outNumber", realOut);
				bundle.putString("inNumber", money);
				bundle.putString("intoPrdtId",payMode.getInPrdtNo());
				bundle.putString("outPrdtId", payMode.getOutPrdtNo());
				bundle.putString("cardId", cardId);
				openActivity(ChongZhiJiKAMimaActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {
		// Each preset clears the text box first; that fires the watcher, which zeroes the display
		// and disables the button. Only then are money set and showRealMoney run, so the preset's
		// result is what remains on screen.
		switch (v.getId()) {
	      case R.id.tv_money_1://30
	    	  et_sxc_money.setText("");
	    	  money = "30";
	    	  initViewStatus(tv_money_1, money);
	    	break;
	      case R.id.tv_money_2://50
	    	  et_sxc_money.setText("");
	    	  money = "50";
	    	  initViewStatus(tv_money_2, money);
	    	break;
	      case R.id.tv_money_3://100
	    	  et_sxc_money.setText("");
	    	  money = "100";
	    	  initViewStatus(tv_money_3, money);
	    	break;
	      case R.id.tv_money_4://200
	    	  et_sxc_money.setText("");
	    	  money = "200";
	    	  initViewStatus(tv_money_4, money);
	    	break;
	      case R.id.tv_money_5://300
	    	  et_sxc_money.setText("");
	    	  money = "300";
	    	  initViewStatus(tv_money_5, money);
	    	break;
	      case R.id.tv_money_6://500
	    	  et_sxc_money.setText("");
	    	  money = "500";
	    	  initViewStatus(tv_money_6, money);
	    	break;
		default:
			break;
		}
	}
	
	/**
	 * Order matters: initStatus resets all six presets before the tapped one is highlighted,
	 * otherwise the highlight would be cleared at once.
	 */
	private void initViewStatus(TextView view,String money){
	   showRealMoney(money);
	   initStatus();
	   view.setTextColor(getResources().getColor(R.color.white));
       view.setBackgroundResource(R.drawable.bg_selected_money);
       
	}
	
	private void showRealMoney(String money){
		// An empty amount or the exact string "0" only disables the button and leaves the payable
		// text unchanged.
		if (TextUtils.isEmpty(money)||(money.equals("0"))) {
			btn_next_step.setEnabled(false);
		}else{
			tv_sxc_realmoney.setTextColor(getResources().getColor(R.color.sxc_bule));
			// BigDecimal keeps the result at two decimals with HALF_UP rounding. Example: money
			// "100", outAt 1.5, inAt 2 gives 150 ÷ 2 = 75.00.
			realOut = new BigDecimal(money).multiply(new BigDecimal(outAt)).divide(new BigDecimal(inAt), 2, RoundingMode.HALF_UP).toString();
			tv_sxc_realmoney.setText("实际支付："+realOut+"元");
			tv_sxc_warn.setVisibility(View.INVISIBLE);
			// The limit is checked on the amount, not on the payable sum: "1000" enables the
			// button, "1000.01" shows the warning and disables it.
			if (Double.parseDouble(money)>1000) {
				tv_sxc_warn.setText(getResources().getString(R.string.msg_chongzhi_amount_max));
				tv_sxc_warn.setVisibility(View.VISIBLE);
			    btn_next_step.setEnabled(false);
			}else{
				btn_next_step.setEnabled(true);
			}
		}
	}
	
	/**
	 * Puts all six preset amounts back into the unselected colour and background.
	 */
	private void initStatus(){
		tv_money_1.setTextColor(getResources().getColor(R.color.activity_base_color));
		tv_money_1.setBackgroundResource(R.drawable.bg_select_money);
		tv_money_2.setTextColor(getResources().getColor(R.color.activity_base_color));
		tv_money_2.setBackgroundResource(R.drawable.bg_select_money);
		tv_money_3.setTextColor(getResources().getColor(R.color.activity_base_color));
		tv_money_3.setBackgroundResource(R.drawable.bg_select_money);
		tv_money_4.setTextColor(getResources().getColor(R.color.activity_base_color));
		tv_money_4.setBackgroundResource(R.drawable.bg_select_money);
		tv_money_5.setTextColor(getResources().getColor(R.color.activity_base_color));
		tv_money_5.setBackgroundResource(R.drawable.bg_select_money);
		tv_money_6.setTextColor(getResources().getColor(R.color.activity_base_color));
		tv_money_6.setBackgroundResource(R.drawable.bg_select_money);
	}
	
	/**
	 * Keeps money in step with typed input; a blank or "0" entry shows a zero payable sum and
	 * disables the button.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable arg0) {
			temp = arg0;
			
			// The text is trimmed before both checks, so whitespace-only input counts as empty.
			if ((TextUtils.isEmpty(temp.toString().trim())) || temp.toString().trim().equals("0")) {
				tv_sxc_realmoney.setTextColor(getResources().getColor(R.color.six_c));
				tv_sxc_realmoney.setText("实际支付：0元");
				btn_next_step.setEnabled(false);
			} else {
				money = temp.toString().trim();
				showRealMoney(money);
				// Typing clears any preset highlight, so the typed value is what applies.
				initStatus();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// afterTextChanged replaces temp with the new text before reading it.
			temp = s;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			
		}
	}
}
