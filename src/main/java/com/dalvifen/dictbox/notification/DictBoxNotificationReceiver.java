/*
 * Broadcast receiver that turns an incoming intent carrying a notification id and a "word" extra
 * into a system notification. The word is the title. Tapping the notification relaunches the
 * splash activity with the same word in its extras. On Android O and later it first registers a
 * notification channel and builds against that channel id. Below Jelly Bean it only logs and posts
 * nothing.
 */
package com.dalvifen.dictbox.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.norlavan.activity.SplashScreenActivity;
import com.norlavan.esven.R;

public class DictBoxNotificationReceiver extends BroadcastReceiver {
    public static String NOTIFICATION_ID_KEY ="notification-id" ;
    public static  String NOTIFICATION_KEY ="notification";


    /**
     * Creating a channel whose id already exists does not add a second channel, so calling this on
     * every broadcast is harmless. Only called when the O-level channel API is present.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private String createChannel(Context context)
    {
        String channelId = "esv_chanel_reminder_notification";
        String channelName = "Learn English Daily Notification";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(channelId,
                channelName, importance);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(mChannel);
        return channelId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A missing id extra falls back to 0, so such broadcasts all share one notification slot
        // and one pending-intent request code.
        int notificationID = intent.getIntExtra(NOTIFICATION_ID_KEY, 0);

        String word = intent.getStringExtra("word");
        Log.d("text", "on receive:" + notificationID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {

            // Stays empty before O, where the builder form without a channel is used instead.
            String channelId= "";
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                channelId = createChannel(context);
            }

            Notification.Builder builder = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                builder = new Notification.Builder(context, channelId);
            }
            else {
                builder = new Notification.Builder(context);
            }

            builder.setContentTitle(word);
            builder.setContentText("Let's study English now");
            Intent main = new Intent(context, SplashScreenActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("word", word);
            main.putExtras(bundle);


            // ACTION_MAIN with the launcher category, plus NEW_TASK|CLEAR_TASK, starts the splash
            // activity in a fresh task. NEW_TASK is needed because a receiver has no activity
            // context.
            main.setAction(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);

            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Using notificationID as the request code keeps pending intents for different ids
            // apart. For the same id, FLAG_UPDATE_CURRENT replaces the stored extras with the
            // newest word. FLAG_IMMUTABLE stops senders from altering the intent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationID, main, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                builder.setSmallIcon(R.drawable.notification_icon);
                // setColor exists only from Lollipop, so older devices skip the accent colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(0xff888888);
                }
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_launcher));
            builder.setContentIntent(contentIntent);

            builder.setAutoCancel(true);
            // Posting again with an id already on screen updates that notification rather than
            // adding another.
            notificationManager.notify(notificationID, builder.build());

        }




    }
}
