/*
 * Pushes stored offline-payment confirmations to the server in the background and downloads soft
 * cards on request. A Timer fires one second after each start and then every three minutes,
 * posting message 1 to a main-thread Handler. A checkOfflinePayEvent runs the same check from an
 * EventBus thread, and both paths call checkDbData only while isRun is false. checkDbData takes
 * the first PayConfirmBean still at status "1" and payConfirm sends it. A server status of "0"
 * rewrites the row so it is not picked again.
 */
package com.ly.service;

import android.app.Service;
import android.content.Intent;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ly.bean.PayConfirmBean;
import com.ly.event.DownloadCardEndEvent;
import com.ly.event.DownloadCardEvent;
import com.ly.event.checkOfflinePayEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.request.pay.OfflineWalletConfirmRequest;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.response.pay.OfflineWalletConfirmResponse;
import com.ly.http.service.ICardService;
import com.ly.http.service.IPayService;
import com.ly.softcard.SoftCard;
import com.ly.ui.wode.news.NewsActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.Utils;
import com.ly.utils.YHHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FlashpayService extends Service {
	private static String TAG = "flashpay";
	/**
	 * True from the moment a confirmation call is enqueued until one of its callbacks runs. While
	 * it is set, both triggers skip checkDbData, so only one confirmation is in flight.
	 */
	private boolean isRun = false;
	/**
	 * Public and static so other classes can see that a card download is in progress. It is set
	 * before refindCard is enqueued and cleared in every callback.
	 */
	public static boolean isWait = false;
	private final Timer timer = new Timer();
	private TimerTask task;

	/**
	 * Created with no Looper argument, so it binds to the main thread that constructs the service.
	 * checkDbData from a timer tick therefore runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!isRun) {
					checkDbData();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancelling the previous task first keeps repeated startService calls from stacking
		// several periodic checks on the one Timer.
		if (timer != null) {
			if (task != null)
				task.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// The first run comes after 1000 ms, then every 180 * 1000 = 180000 ms, which is three
		// minutes. The intent argument is never read, so a START_STICKY restart with a null intent
		// still schedules the task.
		timer.schedule(task, 1000, 180 * 1000);
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("UnusedDeclaration")
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onCheckOfflinePayEvent(checkOfflinePayEvent event) {
		Log.e(TAG, "---->onCheckOfflinePayEvent:" + isRun);
		if (!isRun) {
			checkDbData();
		}
	}

	@SuppressWarnings("UnusedDeclaration")
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onDownloadCardEvent(DownloadCardEvent event) {
		final String cardId = event.getmMsg();
		Log.e("flashpay", "--->>cardId:" + cardId);
		RefindCardRequest request = new RefindCardRequest();
		request.setCardId(cardId);
		Call<RefindCardResponse> recall = HttpUtil.getManageService(ICardService.class).refindCard(request);
		isWait = true;
		recall.enqueue(new HttpCommonCallback<RefindCardResponse>() {

			@Override
			protected void doSuccessResponse(Call<RefindCardResponse> call, RefindCardResponse respBody) {
				// A body arrives here even when the head reports failure. That case only shows a
				// Toast, yet the end event still carries "1"; "0" comes only from the two failure
				// callbacks.
				if (respBody.getHead().isSuccessful()) {
					// Both the card ID and the package must be non-empty; otherwise nothing is
					// saved, but the end event is still posted.
					if (!StringUtils.isEmpty(respBody.getMessage().getCardId()) && !StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())) {

						SoftCard cardBean = new SoftCard();
						cardBean.setCardId(respBody.getMessage().getCardId());
						cardBean.setSoftCardPkg(respBody.getMessage().getSoftCardPkg());
						YHHelper.saveDataToSD(getApplicationContext(), cardBean);

						SDKSecurity.initCardApplication(respBody.getMessage().getCardId());
						YHHelper.saveShanDuiCardId(cardBean.getCardId());
					}
				} else {
					Toast.makeText(getApplicationContext(), respBody.getHead().getRetInfo(), Toast.LENGTH_SHORT).show();
				}
				isWait = false;
				EventBus.getDefault().post(new DownloadCardEndEvent("1"));
			}

			@Override
			protected void doFailResponse(Call<RefindCardResponse> call, RefindCardResponse resp) {
				super.doFailResponse(call, resp);
				isWait = false;
				EventBus.getDefault().post(new DownloadCardEndEvent("0"));
			}

			@Override
			protected void doFailure(Call<RefindCardResponse> call, Throwable t) {
				super.doFailure(call, t);
				isWait = false;
				EventBus.getDefault().post(new DownloadCardEndEvent("0"));
			}
		});
	}

	private void payConfirm(final PayConfirmBean payConfirmBean) {
		// Without network, the method returns before isRun is set, so the row keeps status "1" and
		// is retried on the next trigger.
		if (!Utils.getNetStatus(this)) {
			return;
		}
		String payType = payConfirmBean.getPayType();
		OfflineWalletConfirmRequest request = new OfflineWalletConfirmRequest();
		request.setOrderSerial(payConfirmBean.getOrderSerial());
		request.setWritecardsta(payConfirmBean.getWritecardsta());

		request.setWalletCardInfo(payConfirmBean.getWalletCardInfo());
		request.setRouteInfo(payConfirmBean.getRouteInfo());

		Log.e(TAG, "--->>payType:" + payType);
		Call<OfflineWalletConfirmResponse> call;
		// payType "2" adds the card ID, amount and card command and goes to offlineBankComfirm.
		// "1" goes to confirmDirectOfflineWallet. Null, empty or any other value falls back to
		// confirmOfflineWallet.
		if (!TextUtils.isEmpty(payType) && payType.equals("2")) {
			request.setCardId(payConfirmBean.getCardId());
			request.setAccAmount(payConfirmBean.getAmount());
			request.setWalletCardCmd(payConfirmBean.getWalletCardCmd());
			call = HttpUtil.getManageService(IPayService.class).offlineBankComfirm(request);
		} else if (!TextUtils.isEmpty(payType) && payType.equals("1")) {
			call = HttpUtil.getManageService(IPayService.class).confirmDirectOfflineWallet(request);
		} else {
			call = HttpUtil.getManageService(IPayService.class).confirmOfflineWallet(request);
		}
		isRun = true;
		call.enqueue(new HttpCommonCallback<OfflineWalletConfirmResponse>() {

			@Override
			protected void doSuccessResponse(Call<OfflineWalletConfirmResponse> call, OfflineWalletConfirmResponse respBody) {
				// Only a message status of "0" marks the row done; any other status leaves it at
				// "1" for the next pass. The failed-response callback applies the same check.
				if (respBody.getMessage().getStatus().equals("0")) {
					payConfirmBean.setStatus("0");
					payConfirmBean.update();
				}
				isRun = false;
			}

			@Override
			protected void doFailResponse(Call<OfflineWalletConfirmResponse> call, OfflineWalletConfirmResponse resp) {
				if (resp.getMessage().getStatus().equals("0")) {
					payConfirmBean.setStatus("0");
					payConfirmBean.update();
				}

				isRun = false;
			}

			@Override
			protected void doFailure(Call<OfflineWalletConfirmResponse> call, Throwable t) {
				super.doFailure(call, t);
				isRun = false;
			}

		});
	}

	private void checkDbData() {
		// Returns every row still at status "1", but only the first is sent per trigger. With
		// three pending rows and only the timer firing, they go out at about 1 s, 181 s and 361 s.
		List<PayConfirmBean> payList = PayConfirmBean.find(PayConfirmBean.class, "status = ?", "1");
		if (payList != null && payList.size() != 0) {
			PayConfirmBean payConfirmBean = payList.get(0);
			Log.e(TAG, "---->do payConfirm " + payConfirmBean.getOrderSerial());
			payConfirm(payConfirmBean);
		}
	}

	public class SDCardListener extends FileObserver {
		public SDCardListener(String path) {
			super(path);
		}

		public void onEvent(int event, String path) {
			switch (event) {
			case FileObserver.MODIFY:

				Log.i("RecursiveFileObserver", "MODIFY: " + path);

				break;
			case FileObserver.ACCESS:

				Log.i("RecursiveFileObserver", "ACCESS: " + path);

				break;
			case FileObserver.ATTRIB:

				Log.i("RecursiveFileObserver", "ATTRIB: " + path);

				break;
			case FileObserver.CLOSE_NOWRITE:

				Log.i("RecursiveFileObserver", "CLOSE_NOWRITE: " + path);

				break;
			case FileObserver.CLOSE_WRITE:

				Log.i("RecursiveFileObserver", "CLOSE_WRITE: " + path);

				break;
			case FileObserver.OPEN:

				Log.i("RecursiveFileObserver", "OPEN: " + path);
				// FileObserver reports paths relative to the watched path, so a bare file name is
				// compared. NEW_TASK is needed because the activity is started from a service
				// context.
				if (path.equals("cpk_log.txt")) {
					Intent it = new Intent(FlashpayService.this.getApplicationContext(), NewsActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}
				break;
			case FileObserver.DELETE:

				Log.i("RecursiveFileObserver", "DELETE: " + path);
				if (path.equals("cpk_log.txt")) {
					Intent it1 = new Intent(FlashpayService.this.getApplicationContext(), NewsActivity.class);
					it1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it1);
				}
				break;
			case FileObserver.CREATE:

				Log.i("RecursiveFileObserver", "CREATE: " + path);

				break;
			case FileObserver.DELETE_SELF:

				Log.i("RecursiveFileObserver", "DELETE_SELF: " + path);

				break;
			case FileObserver.MOVE_SELF:

				Log.i("RecursiveFileObserver", "MOVE_SELF: " + path);

				break;
			case FileObserver.MOVED_FROM:

				Log.i("RecursiveFileObserver", "MOVED_FROM: " + path);

				break;
			case FileObserver.MOVED_TO:

				Log.i("RecursiveFileObserver", "MOVED_TO: " + path);

				break;
			default:

				Log.i("RecursiveFileObserver", "DEFAULT(" + event + "): " + path);

				break;
			}
		}
	}

}
