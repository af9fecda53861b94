package com.cyroria.fansvsfans;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives FCM messages and token refreshes; right now it only logs them.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Log data to Logcat
        Log.d("Constraints", "From: " + remoteMessage.getFrom());

        //if message contains a data payload
        if (remoteMessage.getData().size() > 0) {
            Log.d("Constraints", "Message data payload: " + remoteMessage.getData());

            // Only data payloads reach this call; a notification-only message is just logged.
            scheduleJob();
        }

        //Check message contains a notification payload
        if (remoteMessage.getNotification() != null) {
            Log.d("Constraints", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    private void handleNow() {
    }

    private void scheduleJob() {
    }


    @Override
    public void onNewToken(String token) {
        // The new token is sent on after logging; if it is not delivered, server-side targeting of
        // this device uses an old token.
        Log.d("Constraints", "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token){
        //TODO: Implement this method to send token to your app server
    }



}
