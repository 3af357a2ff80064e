/*
 * Runs the tap-to-pay screen: it loads the user's default pay card, makes sure that card's file
 * exists on the device, and prepares the card for payment. onResume sets isShow and starts a
 * thread running runnable, which sends message 1 to mHandler; the handler calls retrieveSelect to
 * fetch the card. If the card file is missing, DownloadCard fetches and saves it, and on failure
 * showErrorDialog offers a retry that calls DownloadCard again. A two-item popup menu opens the
 * default-account settings or the payment description. onPause clears isShow, turns off NFC
 * foreground dispatch and closes the card.
 */
package com.ly.ui.home.fukuan;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.ly.base.BaseFragment;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.response.trans.GetPayCardResponse;
import com.ly.http.service.ICardService;
import com.ly.http.service.ITransService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.ui.view.WrapListView;
import com.ly.utils.CardUtils;
import com.ly.utils.HttpUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.card.CardSDKUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 碰碰付的Fragment
 */
public class PengPengFuFragment extends BaseFragment {
		
	/**
	 * Comes from the host activity and may be null, so onPause checks it before use.
	 */
	private NfcAdapter nfcAdapter;
	/**
	 * Built once by setAdapter. The menu button toggles it, and every menu row dismisses it after
	 * handling a click.
	 */
	private PopupWindow mPopup;// 定义popupWindow
	private ImageView menu_btn;
	private WrapListView mPopView;
	private LayoutInflater inflater;
	private List<String> listItems;
	/**
	 * Shared by all getView calls and reassigned on each one, so it points at the current row only
	 * during that call.
	 */
	private ViewHolder viewHolder = null;
	private TextView defaultCard; //默认付款账户
	/**
	 * Set when retrieveSelect succeeds. The retry button in showErrorDialog reads this field, not
	 * the argument DownloadCard first received.
	 */
	private String cardId;
	/**
	 * True between onResume and onPause. runnable and mHandler both check it, so no card fetch
	 * starts once the screen is paused.
	 */
	private boolean isShow;
	
	@SuppressLint("InflateParams") 
	@Override
	public View initViewOnCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			
		View v =  inflater.inflate(R.layout.activity_peng_peng_fu, null);
		this.inflater = inflater;
		nfcAdapter = getHostActivity().getNfcAdapter();
		menu_btn = (ImageView) v.findViewById(R.id.menu_btn);
		// Must be inflated before setAdapter runs, because setAdapter attaches the adapter to this
		// view.
		mPopView = (WrapListView) inflater.inflate(R.layout.pop_menu_view, null);
		defaultCard = (TextView) v.findViewById(R.id.defaultCard);
		
		//返回上一层
		LinearLayout ll_back = (LinearLayout) v.findViewById(R.id.ll_back);
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		};
		ll_back.setOnClickListener(clickListener);
		
		//点击右上角的设置按钮
		OnClickListener clickListener2 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopup.isShowing()) {
					mPopup.dismiss();
				} else {
					mPopup.showAsDropDown(v, 0, 5);
				}
			}

		};
		menu_btn.setOnClickListener(clickListener2);
		
		// Order matters: getView sends position 0 to the default-account screen and position 1 to
		// the description screen.
		listItems = new ArrayList<String>();
		listItems.add(getResources().getString(R.string.menu_paymethod));
		listItems.add(getResources().getString(R.string.menu_pay_desc));
		MyAdapter adapter = new MyAdapter();
		// setAdapter assigns mPopup itself and also returns it, so this assignment stores the same
		// object.
		mPopup = setAdapter(adapter);
		
		
		menu_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the popup: a second tap closes it; otherwise it drops below the button,
				// offset 5 pixels down.
				if (mPopup.isShowing()) {
					mPopup.dismiss();// 关闭
				} else {
					mPopup.showAsDropDown(v, 0, 5);// 显示//设置layout在PopupWindow中显示的位置
				}
			}

		});

		return v;
	}
	
	/**
	 * Wraps mPopView in a popup sized to its content. It is given a background and made focusable
	 * so it takes touches and can close when the user taps outside it.
	 */
	public PopupWindow setAdapter(BaseAdapter adapter) {

		mPopView.setAdapter(adapter);
		// 创建一个PopuWidow对象
		mPopup = new PopupWindow(mPopView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// 使其聚集
		// 要为popindow设置一个背景才有效
		mPopup.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		// 设置popupwindow可以点击
		mPopup.setFocusable(true);

		return mPopup;
	}
	
	/**
	 * Holds the row's TextView in the view tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		
		private TextView content;
		
	}
	 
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
				// A new row is inflated and tagged; a recycled row reuses the holder stored in its
				// tag.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView  = LayoutInflater.from(inflater.getContext()).inflate(R.layout.pop_menu, null);
					viewHolder.content = (TextView) convertView.findViewById(R.id.content);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.content.setText(listItems.get(position));
				// The listener is set again on every bind, so the captured position matches the
				// row currently shown.
				viewHolder.content.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (position == 0) {
							Intent intent = new Intent(v.getContext(), PayDefaultAccountSettingActivity.class);
							startActivity(intent);
						} else if (position == 1) {
							Intent intent = new Intent(v.getContext(), PayMethodDescriptionActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", "http://docs.example/webb/html/ppf.html");
							intent.putExtras(bundle);
							startActivity(intent);
						}
						// The popup closes after either choice.
						mPopup.dismiss();
					}

				});
				return convertView;
			}
		}
	 
    @Override
	public void onResume() {
       super.onResume();
       Log.e("NFC----", IsoDep.class.getName());      
		// Set before the thread starts, because runnable only posts its message while this is
		// true.
		isShow = true;
		/** 获取默认付款账户 **/
		new Thread(runnable).start();

	}
	
	@Override
	public void onPause() {
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(getActivity());
		}
		isShow = false;
		// Removes any pending posts of runnable from mHandler before the screen goes.
		mHandler.removeCallbacks(runnable);
		// CardSDKUtil.closeCard runs on every pause, before super.onPause.
		CardSDKUtil.closeCard();
		super.onPause();
	}

	private IndexPPFActivity getHostActivity() {
		// The cast requires the host to be IndexPPFActivity; any other host throws
		// ClassCastException.
		return (IndexPPFActivity) getActivity();
	}

	/**
	 * 获取默认付款payCard
	 */

	private void retrieveSelect() {
		Call<GetPayCardResponse> call = HttpUtil.getManageService(ITransService.class).paycard();
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<GetPayCardResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<GetPayCardResponse> call, GetPayCardResponse respBody) {
				closeProgressDialog();
				com.ly.http.response.trans.GetPayCardResponse.Message message = respBody.getMessage();
				if (respBody.getHead().isSuccessful()) {
					if(message != null){
						cardId =  message.getCardId();
						defaultCard.setText(message.getCardBrandName()+"("+message.getTailNum()+")");
						boolean result =  CardUtils.existCardFile(cardId);
						if(!result){
							DownloadCard(cardId);   //下载文件
						}else{
							SDKSecurity.initCardApplication(cardId);  //初始化Card
						}
					}
				} else {
					displayString(respBody.getHead().getRetInfo());
				}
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
						YHHelper.saveDataToSD(getActivity(),softCard);
						SDKSecurity.initCardApplication(respBody.getMessage().getCardId());
						dialog.dismiss();
						return;
					}
				} 
				dialog.dismiss();
				showErrorDialog();
			}
			@Override
			protected void doFailResponse(Call<RefindCardResponse> call,
					RefindCardResponse resp) {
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
				DownloadCard(cardId); 
			}
		});
		CardLoadingDialog dialog = builder.create(); 
		dialog.show();  
	}  
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled. isShow is checked again because the message can arrive
			// after onPause.
			switch (msg.what) {
			case 1:
				if (isShow) {
					retrieveSelect();
				}
				break;
			default:
				break;
			}
		}

	};
	
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs on the thread started in onResume and only hands off to mHandler; the network
			// request itself starts in retrieveSelect.
			if (isShow) {
				mHandler.sendEmptyMessage(1);
			}
		}

	};

}
