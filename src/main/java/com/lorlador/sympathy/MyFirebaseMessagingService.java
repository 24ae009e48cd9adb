/*
 * Handles Firebase Cloud Messaging callbacks: shows notifications for incoming messages and
 * records refreshed registration tokens in preferences. onMessageReceived logs the payloads and,
 * if the notification preference allows, posts a notification only when the data map has both a
 * "title" and a "data" entry. A payload that carries only a notification part is logged but
 * produces no notification here. onNewToken passes the token to sendRegistrationToServer, which
 * keeps an install uuid, the current token and the previous token in the preference file
 * MainActivity also uses. All notifications share one channel and one id.
 */
package com.lorlador.sympathy;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorlador.sympathy.comm.LorlaDorApi;

import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            scheduleJob();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();

        // This is the same file MainActivity opens under its TAG.
        SharedPreferences pref = getSharedPreferences("MainActivity", MODE_PRIVATE);
        // Notifications are on unless the "notification" preference has been set to false.
        if(pref.getBoolean("notification", true)) {
            String body = data.get("data");
            String title = data.get("title");
            // Both keys are required: the "data" value becomes the body and the "title" value the
            // title, and a message missing either one is dropped silently.
            if (body != null && title != null) {
                sendNotification(body, title);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");

        sendRegistrationToServer(token);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void scheduleJob() {
    }

    /**
     * Stores the token locally, keeping the previous one when it changed.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        Log.d(TAG, "Send token");
        // This builds a client like the one in MainActivity, but without the User-Agent
        // interceptor.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(logging);

        // Init API
        LorlaDorApi lorlaDorApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("lorlador.api", "https://api.example/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .client(httpClient.build())
                .build()
                .create(LorlaDorApi.class);

        SharedPreferences pref = getSharedPreferences("MainActivity", MODE_PRIVATE);
        // The uuid is created only once. When none is stored, a random one is saved together with
        // first_time set to true, and later tokens keep that uuid.
        if (pref.getString("uuid", "").equals("")) {
            String uuid = UUID.randomUUID().toString();
            pref.edit()
                    .putString("uuid", uuid)
                    .putBoolean("first_time", true)
                    .apply();
        }

        // With "A" stored and "B" arriving, token becomes "B" and oldtoken becomes "A". If "B"
        // arrives again, oldtoken stays "A". For the very first token, oldtoken receives the
        // default value read here.
        String oldtoken = pref.getString("token", "");
        pref.edit()
                .putString("token", token)
                .apply();
        if (!token.equals(oldtoken)) {
            pref.edit()
                    .putString("oldtoken", oldtoken)
                    .apply();
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String title) {
        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP reuses MainActivity when it is already at the top of the task instead of
        // stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_ONE_SHOT makes the pending intent usable only once, and request code 0 is shared by
        // every notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // A single fixed channel id is used for every notification.
        String channelId = "default_notification_channel_id";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large))
                        .setColor(Color.GRAY)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist on Oreo and later before notify. Creating it again with the
            // same id does not add a second channel.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new notification replaces the one shown before it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
