package com.cyroria.fansvsfans;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.firestore.FirebaseFirestore;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared by the tests: a fresh in-memory database, and waiting for work off the main thread. */
final class Ayuda {

    private Ayuda() {
    }

    /** The Firestore stand-in keeps one database per process; each test starts with an empty one. */
    static FirebaseFirestore baseVacia() throws ReflectiveOperationException {
        Field instance = FirebaseFirestore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return FirebaseFirestore.getInstance();
    }

    /** Runs the main looper until done (ten seconds at most), letting other threads work. */
    static void esperarHasta(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
