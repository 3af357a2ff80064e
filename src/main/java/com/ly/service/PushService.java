/*
 * Keeps an MQTT topic subscription and relays matching messages to the app as broadcasts. A single
 * static MqttListener, built at class load with the device ID as client ID and duplicate removal
 * on, is shared by every instance. onStartCommand subscribes to the intent's "topic" extra and
 * records it as nowTopic. The listener set in onCreate forwards only messages on nowTopic, putting
 * the raw text under "mqttResponse" in a PAY.RECEIVER broadcast limited to this package.
 */
package com.ly.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ly.base.BaseApplication;
import com.ly.utils.MqttListener;

public class PushService extends Service {
	private static String TAG = "flashpay";
	private String[] myTopics;
	private String nowTopic;
	private static MqttListener mqttListener = new MqttListener.Builder()
			.setHost("tcp://mq.pushbroker.example:61614")
			.setUserName("admin")
			.setPassword("<MQTT_PASSWORD>")
			.setClientId(BaseApplication.getInstance().getDeviceId_2())
			.isRemoveDuplicated(true)
			.build();

	@Override
	public void onCreate() {
		Log.e(TAG, "---->onCreate");
		mqttListener.setListener(new MqttListener.Listener() {
			@Override
			public boolean onMessageReceived(String topic, String message) {
				Log.i(TAG, "onMessageReceived. topic=" + topic);
				// Messages on any other topic, or arriving before a topic is set, are not
				// forwarded, yet true is still returned to the listener.
				if (!TextUtils.isEmpty(nowTopic) && topic.equals(nowTopic)) {
					Intent smintent = new Intent("com.ly.service.PAY.RECEIVER");
					smintent.setPackage(getPackageName());
					Bundle bundle = new Bundle();
					bundle.putString("mqttResponse", message);
					smintent.putExtras(bundle);
					sendBroadcast(smintent);
				}
				return true;
			}

			@Override
			public void onFailure(MqttListener.FailType type, Throwable e) {
				Log.e(TAG, "onFailure. type=" + type.toString(), e);
			}


		});
	}

	/**
	 * Unsubscribes only the given topic and overwrites myTopics; nowTopic is left unchanged.
	 */
	public void unSubscribe(String topic) {
		Log.e("flashpay", "--->>unSubscribe:" + topic);
		myTopics = new String[]{topic};
		mqttListener.unSubscribe(myTopics);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "---->onBind");
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "---->onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "---->onStartCommand");
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String topic = bundle.getString("topic");
				nowTopic = topic;
				Log.e(TAG, "---->onStartCommand topic=" + topic);
				myTopics = new String[]{topic};
				mqttListener.subscribe(myTopics);
			}
		}
		return Service.START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "---->onUnbind");
		return super.onUnbind(intent);
	}

}
