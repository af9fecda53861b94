/*
 * Seeds the database with a user profile and three championships, then checks that the package's
 * launch intent points at MainActivity. It opens that activity under Robolectric, waits for the
 * lists to load and writes the drawn screen to a PNG file.
 */
package com.cyroria.fansvsfans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * The README's start: launches the app's launcher activity under Robolectric with a signed-in
 * user (system property uid, by default "fan") whose users/{uid} document and a few
 * championships are in the Firestore stand-in, then saves the screen to target/inicio.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        String uid = System.getProperty("uid", "fan");
        // The profile below is stored under the same id as firebase.auth.uid, so the launcher
        // treats it as the signed-in user's.
        System.setProperty("firebase.auth.uid", uid);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> user = new HashMap<>();
        user.put("username", "Fan de prueba");
        user.put("pais", "España");
        db.collection("users").document(uid).set(user);
        // Each row is title, creator id and vote count; two rows belong to the run's user, and the
        // creator name written for each row follows from that.
        String[][] campeonatos = {{"mejor delantero", uid, "42"}, {"mejor portero", "otro", "17"}, {"mejor dibujo animado", uid, "5"}};
        for (int i = 0; i < campeonatos.length; i++) {
            Map<String, Object> doc = new HashMap<>();
            doc.put("titulo", campeonatos[i][0]);
            doc.put("creador", campeonatos[i][1].equals(uid) ? "Fan de prueba" : "Otro fan");
            doc.put("creadorID", campeonatos[i][1]);
            doc.put("votostotales", Integer.parseInt(campeonatos[i][2]));
            doc.put("status", "activo");
            // Row i is created i minutes before now, so row 2 is 120000 ms earlier and the first
            // row is the newest.
            doc.put("fechacreacion", new Timestamp(System.currentTimeMillis() - i * 60000L));
            db.collection("Campeonatos").add(doc);
        }

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Forty rounds of idling the main looper with 50 ms pauses give database callbacks from
        // other threads about two seconds to reach the lists.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the whole window is drawn into it.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/inicio.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pantalla guardada en target/inicio.png");
    }
}
