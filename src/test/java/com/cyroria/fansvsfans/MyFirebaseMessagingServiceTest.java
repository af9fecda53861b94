/*
 * Runs MyFirebaseMessagingService under Robolectric and checks what it logs under tag
 * "Constraints", first for a push message and then for a new token, after checking that the app's
 * manifest routes the messaging action to that service.
 */
package com.cyroria.fansvsfans;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Gathers, in logged order, the messages under tag "Constraints", so each assertion compares
     * the exact sequence.
     */
    private static List<String> logged() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Constraints")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void logsMessagesAndNewTokens() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/campeonatos")
                .putExtra("campeonato", "abc")
                .putExtra("gcm.notification.body", "Nuevo campeonato");
        assertEquals(MyFirebaseMessagingService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(new Intent(message).setPackage("com.cyroria.fansvsfans"), 0).serviceInfo.name);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // The stub RemoteMessage leaves "from" and the notification body out of the data payload,
        // so only campeonato=abc is expected there.
        assertEquals(List.of("From: /topics/campeonatos", "Message data payload: {campeonato=abc}",
                "Message Notification Body: Nuevo campeonato"), logged());

        // Clearing the log lets the next assertion see only what the token handling logs.
        ShadowLog.clear();
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t0k3n");
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 2);
        assertEquals(List.of("Refreshed token: t0k3n"), logged());
    }
}
