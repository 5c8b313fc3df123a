/*
 * Receives Firebase Cloud Messaging pushes and turns any notification payload into a system
 * notification whose tap opens a screen chosen from the data payload. sendNotification maps the
 * type key to a target activity, wraps it in a PendingIntent and posts it under one fixed id on a
 * channel named by a string resource. A refreshed token is logged and handed to
 * sendRegistrationToServer.
 */
package com.renletra.geekbuying.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import lib.base.common.util.CollectionUtils;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.goods.GoodsListActivity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.util.EmailUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        Log.d("MyFirebaseMsgService", "Refreshed token");

        sendRegistrationToServer(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // 檢查消息是否包含 data payload
        if (remoteMessage.getData().size() > 0) {
            handleDataMessage();
        }

        // 檢查消息是否包含 notification payload
        if (remoteMessage.getNotification() != null) {
            // The data map is passed even when empty, so a notification-only push falls through to
            // the home screen.
            sendNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody(),remoteMessage.getData());//全部为通知栏
        }
    }

    private void handleDataMessage(){

    }

    private void sendRegistrationToServer(String s) {

    }

    private void sendNotification(String title,String messageBody,Map<String,String> data) {
        Intent intent = null;

        String type = "";
        String value = "";
        String geekTitle = "";
        if(!CollectionUtils.isEmpty(data)) {
            type = data.get("type");
            value = data.get("value");
            geekTitle = data.get("geekTitle");
        }
        // Missing keys come back null from the map. Only type is normalised, so the comparisons
        // below cannot throw, while value and geekTitle may still be null when put into extras.
        if(type == null){
            type = "";
        }

        // For example, data {type=2, value=123} opens goods details with goods_id parsed from 123.
        // Type 1 opens BrowseActivity with value as url. Type 3 opens the goods list with type 2
        // and a category id, and type 4 opens it with type 3 and a warehouse id. Anything else
        // opens home.
        if(type.equalsIgnoreCase("1")){
            intent = new Intent(this, BrowseActivity.class);
            intent.putExtra("title",geekTitle);
            intent.putExtra("url",value);
            intent.putExtra("share",true);
        }else if(type.equalsIgnoreCase("2")){
            Bundle bundle = new Bundle();
            bundle.putInt("goods_id", EmailUtils.parseInt(value));
            intent = new Intent(this, GoodsDetailsActivity.class);
            intent.putExtras(bundle);
        }else if(type.equalsIgnoreCase("3")){
            Bundle bundle = new Bundle();
            bundle.putInt("CATEGORY_ID", EmailUtils.parseInt(value));
            bundle.putString("title",geekTitle);
            bundle.putInt("type", 2);
            intent = new Intent(this, GoodsListActivity.class);
            intent.putExtras(bundle);
        }else if(type.equalsIgnoreCase("4")){
            Bundle bundle = new Bundle();//保存值
            bundle.putString("title",geekTitle);
            bundle.putString("warehouse_id", value);
            bundle.putInt("type", 3);
            intent = new Intent(this, GoodsListActivity.class);
            intent.putExtras(bundle);
        }else{
            intent = new Intent(this, HomeActivity.class);
        }
        // Request code 0: every notification shares one PendingIntent slot, updated to this
        // push's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The same id builds the notification and creates the channel below, so both refer to one
        // channel.
        String channelId = getString(R.string.default_notification_channel_id);
        // The builder's sound applies before Android O; from O on, the channel's own settings
        // decide the sound.
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.icon_notice)
                        .setColor(getResources().getColor(R.color.color_account))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 自 O 版本，必须支持通知通道。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel with an existing id leaves the user's settings for it in
            // place, so this may run on every push.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // A fixed id of 0 means each new push replaces the notification still shown from the
        // previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
