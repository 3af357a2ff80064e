/*
 * Runs the scan-to-pay screen: it loads the default pay card, builds check data from the card SDK,
 * and shows a payment QR code that it refreshes every minute. onResume calls renderDefaultCard. If
 * the card file exists, that leads to getCheckData; if not, DownloadCard runs first and then calls
 * getCheckData. getCheckData sets up the POS and card, stores the resulting command in checkData
 * and calls renderQRCode. renderQRCode asks the server for the code, draws it with genQRCode and
 * schedules qrTask to repeat after 60 seconds. onPause clears qrEnabled and isShow, which stops
 * the refresh chain and the refresh toast.
 */
package com.ly.ui.home.fukuan;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.base.BaseApplication;
import com.ly.base.BaseFragment;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.request.codescan.QRCreateRequest;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.response.codescan.QRCreateResponse;
import com.ly.http.response.trans.GetPayCardResponse;
import com.ly.http.service.ICardService;
import com.ly.http.service.IQRService;
import com.ly.http.service.ITransService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.ui.view.WrapListView;
import com.ly.utils.CardUtils;
import com.ly.utils.HttpUtil;
import com.ly.utils.QRCodeUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.Utils;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.card.CardSDKUtil;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 扫码付的Fragment
 */
public class SaoMaFuFragment extends BaseFragment {
	
	private static final String TAG = SaoMaFuFragment.class.getSimpleName();
	private ImageView qrCode, menu_btn;
	private ImageView refreshBtn;
	private TextView defaultCard;
	private PopupWindow mPopup; // 定义popupWindow
	private WrapListView mPopView;
	private LayoutInflater inflater;
	private List<String> listItems;
	private ViewHolder viewHolder = null;
	/**
	 * Null until renderDefaultCard succeeds. getCheckData checks it for emptiness, and the retry
	 * in showErrorDialog reuses it.
	 */
	private String cardId = null;
	/**
	 * True only while the screen is resumed; genQRCode shows the refresh toast only then.
	 */
	private boolean isShow;  //频幕的打开关闭
	/**
	 * Given a fixed value inside renderQRCode just before each request.
	 */
	private String aid = null;

	@SuppressLint("InflateParams")
	@Override
	public View initViewOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.inflater = inflater;
		View v = inflater.inflate(R.layout.activity_sao_ma_fu, null);
		defaultCard = (TextView) v.findViewById(R.id.defaultCard);
		refreshBtn = (ImageView) v.findViewById(R.id.refreshBtn);
		qrCode = (ImageView) v.findViewById(R.id.qrCode);
		menu_btn = (ImageView) v.findViewById(R.id.menu_btn);
		mPopView = (WrapListView) inflater.inflate(R.layout.pop_menu_view, null);
		// Removes "payToken" from the session every time this view is created.
		BaseApplication.getInstance().getSession().remove("payToken");
		
		// 返回上一层
		LinearLayout ll_back = (LinearLayout) v.findViewById(R.id.ll_back);
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		};
		ll_back.setOnClickListener(clickListener);

		// Order matters: the click handler in getView maps index 0 and index 1 to different
		// screens.
		listItems = new ArrayList<String>();
		listItems.add(getResources().getString(R.string.menu_paymethod));
		listItems.add(getResources().getString(R.string.menu_pay_desc));
		MyAdapter adapter = new MyAdapter();
		mPopup = setAdapter(adapter);

		menu_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopup.isShowing()) {
					mPopup.dismiss();// 关闭
				} else {
					mPopup.showAsDropDown(v, 0, 5);// 显示//设置layout在PopupWindow中显示的位置
				}
			}

		});
		// The refresh button reruns the whole chain: fetch card, build check data, request a new
		// QR code.
		refreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				renderDefaultCard();
			}
		});
		
		// Passes 255 to Utils.setWindowBrightness each time the view is created.
		Utils.setWindowBrightness(getActivity(), 255);  
		return v;
	}

	/**
	 * Puts the menu list in a popup sized to its content. The popup gets a transparent background
	 * and is made focusable so it takes touches.
	 */
	public PopupWindow setAdapter(BaseAdapter adapter) {

		mPopView.setAdapter(adapter);
		// 创建一个PopuWidow对象
		mPopup = new PopupWindow(mPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 使其聚集
		// 要为popindow设置一个背景才有效

		mPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		// 设置popupwindow可以点击
		mPopup.setFocusable(true);

		return mPopup;
	}

	private class ViewHolder {

		private TextView content;

	}

	// 获取默认付款payCard
	private void renderDefaultCard() {
		Log.d(TAG, "renderDefaultCard");
		Call<GetPayCardResponse> call = HttpUtil.getManageService(ITransService.class).paycard();
		call.enqueue(new HttpCommonCallback<GetPayCardResponse>(this) {
			
			@Override
			protected void doSuccessResponse(Call<GetPayCardResponse> call, GetPayCardResponse respBody) {
				com.ly.http.response.trans.GetPayCardResponse.Message message = respBody.getMessage();
				if (message != null) {
					defaultCard.setText(message.getCardBrandName() + "(" + message.getTailNum() + ")");
					cardId = message.getCardId();
					boolean result = CardUtils.existCardFile(cardId);  //判断card文件是否已经存在
					if (!StringUtils.isEmpty(cardId)) {
						if (result){  	
							getCheckData();		//文件存在:获取二维码
						}else{
							DownloadCard(cardId);   //文件不存在：下载文件
						}
					} else {
						displayToast(R.string.msg_default_account_empty);
					}
				}
				closeProgressDialog();
			}			
		});
	}
	
	/**
	 * 下载card文件
	 */
	
	public void DownloadCard(String cardId){
		CardLoadingDialog.Builder builder1 = new CardLoadingDialog.Builder(getActivity());
		builder1.setMessage("正在进行数据校验\n"+"请勿关闭...").setImage(R.drawable.ic_time);
		final CardLoadingDialog dialog = builder1.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		RefindCardRequest request = new RefindCardRequest();
		request.setCardId(cardId);
		Call<RefindCardResponse> recall = HttpUtil.getManageService(ICardService.class).refindCard(request);
		recall.enqueue(new HttpCommonCallback<RefindCardResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<RefindCardResponse> call,
					RefindCardResponse respBody) {
				if (respBody.getHead().isSuccessful()) {
					if(!StringUtils.isEmpty(respBody.getMessage().getCardId()) && !StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())){
						SoftCard softCard = new SoftCard();
						softCard.setCardId(respBody.getMessage().getCardId());
						softCard.setSoftCardPkg(respBody.getMessage().getSoftCardPkg());
						YHHelper.saveDataToSD(getActivity(),softCard); //保存文件到SD
						SDKSecurity.initCardApplication(respBody.getMessage().getCardId());  //初始化Card
						dialog.dismiss();
						getCheckData();     //获取checkData
						return;
					}
				}
				dialog.dismiss();
				showErrorDialog();
			}
			@Override
			protected void doFailResponse(Call<RefindCardResponse> call,RefindCardResponse resp) {
				super.doFailResponse(call, resp);
				dialog.dismiss();
				showErrorDialog();
			}
		});
	}
	
	 // 系统异常弹出框
	private void showErrorDialog() { 
		CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(getActivity());
		builder.setMessage("系统异常，数据校验失败，请稍后").setImage(R.drawable.ic_system_error);
		builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DownloadCard(cardId);  //重新下载文件  
			}
		});
		CardLoadingDialog dialog = builder.create(); 
		dialog.show();  
	}  

	/**
	 * Starts empty and is replaced only by a successful getCheckData. Timed refreshes resend the
	 * last stored value without rebuilding it.
	 */
	private String checkData = "";
	private void getCheckData() {
		if (StringUtils.isEmpty(cardId)) {
			displayToast(R.string.msg_shandui_card_not_exist);
		} else {
			// "01" parses to byte 1. The string form goes to SDKSecurity.initPos and the byte form
			// goes to the PosTLSDKUtil calls.
			String stdType = "01";
			byte standards = Byte.parseByte(stdType);
			int ret = SDKSecurity.initPos(stdType);  //pos初始化
			Log.i("flashpay", "init:" + ret); 
			SDKSecurity.initCardApplication(cardId);  //初始化Card
			try {
				boolean isAid = PosTLSDKUtil.checkHasAid(standards, "A000000003800109", null);
				// If the AID check fails, nothing further happens and no message is shown.
				if (isAid) {
					ResultBean resultBean = PosTLSDKUtil.checkCardInfoInit(standards, null, null, null, null);
					// Only a successful ResultBean supplies the command used as checkData and
					// triggers a QR request.
					if (resultBean.isSuccessful()) {
						// 获取二维码接口
						checkData = resultBean.getCmd();
						renderQRCode();
					} else {
						displayToast(getResources().getString(R.string.card_info_fail));
					}
				}	
			} catch (Exception e) {
				// Any SDK exception is only printed, so the QR code on screen stays as it was.
				e.printStackTrace();
			}	
		}
	}

	@Override
	public void onPause() {
        // The qrTask already posted still fires, but it does nothing while this flag is false.
        // Since renderQRCode is what reposts the task, the refresh chain ends here.
        qrEnabled = false;
		isShow = false;
		CardSDKUtil.closeCard();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Both flags are set before renderDefaultCard, so the QR code it eventually produces can
		// refresh itself and show the toast.
		qrEnabled = true;
		isShow = true;
		renderDefaultCard();
		super.onResume();
	}
	
	/**
	 * Holds at most one pending qrTask, because renderQRCode removes any pending one before
	 * posting.
	 */
	private Handler qrHandler = new Handler();
	private boolean qrEnabled = true;
	private Runnable qrTask = new Runnable() {
		@Override
		public void run() {
			// When enabled, renderQRCode sends a request and reposts this task, which keeps a
			// 60-second cycle going.
			if (qrEnabled) {
				renderQRCode();
			}
		}
	};
	
	/**
	 * Sends cardId, aid and checkData asynchronously. The next refresh is scheduled right away,
	 * whether or not the response succeeds.
	 */
	private void renderQRCode() {
		Log.d(TAG, "renderQRCode");
		aid = "111111";
		QRCreateRequest qrCreateRequest = new QRCreateRequest(cardId, aid);
		qrCreateRequest.setCheckData(checkData);
		Call<QRCreateResponse> call = HttpUtil.getManageService(IQRService.class)
				.checkUserExist(qrCreateRequest);
		call.enqueue(new HttpCommonCallback<QRCreateResponse>(this) {

			@Override
			protected void doSuccessResponse(
					Call<QRCreateResponse> call,
					QRCreateResponse respBody) {
				com.ly.http.response.codescan.QRCreateResponse.Message message = respBody
						.getMessage();
				if (message != null && StringUtils.isNotEmpty(message.getQrCode())) {
					genQRCode(message.getQrCode());
				}
			}
		});
		
		// 只保留一个待执行的刷新任务
		qrHandler.removeCallbacks(qrTask);
		// 60000 ms is 60 seconds. Refresh, download and timer calls all pass through here, so
		// there is always one pending refresh, never several.
		qrHandler.postDelayed(qrTask, 60000L);
	}
	
	/**
	 * Decodes the logo on every call and draws the code as a 500 by 500 pixel bitmap with the
	 * logo. It is called only when the server returns a non-empty code.
	 */
	private void genQRCode(String code) {
		Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.qrcode_logo);
		Bitmap qrBitmap = QRCodeUtil.createQRImage(code, 500, 500, logoBitmap);
		qrCode.setImageBitmap(qrBitmap);
		
		if (isShow) {
			displayToast(R.string.msg_qrcode_refresh);
		}
	}

	/**
	 * Supplies the popup menu rows from listItems. Each row's click opens a screen chosen by its
	 * position.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated and tagged; a recycled row reuses its holder from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(inflater.getContext()).inflate(R.layout.pop_menu, null);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.content.setText(listItems.get(position));
			// The listener is set again on every bind, so the captured position always matches the
			// row's text.
			viewHolder.content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position == 0) {
						Intent intent = new Intent(v.getContext(), PayDefaultAccountSettingActivity.class);
						startActivity(intent);
					} else if (position == 1) {
						Intent intent = new Intent(v.getContext(), PayMethodDescriptionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", "http://docs.example/webb/html/pay.html");
						intent.putExtras(bundle);
						startActivity(intent);
					}
					// The popup closes after either menu choice.
					mPopup.dismiss();
				}

			});
			return convertView;
		}
	}
}
