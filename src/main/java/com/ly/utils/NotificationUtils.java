/*
 * Posts a notification saying a purchase succeeded with the spent amount, opening NewsActivity
 * when tapped, and then records a flag through YHHelper.
 */
package com.ly.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.ly.ui.R;
import com.ly.ui.wode.news.NewsActivity;

public class NotificationUtils {

    public static void ShowNotification(Context context, String op_amount) {
        // The same app icon serves as both the small icon and, decoded to a bitmap, the large
        // icon.
        Bitmap btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        Intent intent = new Intent(context, NewsActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(btm)
                .setContentIntent(pendingIntent)
                .setContentTitle("消费成功")
                .setContentText("成功消费" + op_amount + "元，点击查看详情")
                .setAutoCancel(true);
        if (SystemUtil.getSystemSDK() < 21) {
            builder.setTicker("消费成功");
        }
        Notification notification = builder.build();
        // DEFAULT_ALL adds the default sound, vibration and lights.
        notification.defaults = Notification.DEFAULT_ALL;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the fixed id 0, so each new notification replaces one still showing.
        mNotificationManager.notify(0, notification);
        // Stores "1" under key "notification" in "SP_NEWS" every time a notification is posted.
        YHHelper.saveData(context, "SP_NEWS", "notification", "1");
    }
}
