// Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore).
package com.google.firebase.firestore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<Void> set(Map<String, Object> data) {
        db.write(collection, id, data, false);
        return Tasks.forResult(null);
    }

    /** Fails, as in Firestore, when the document does not exist. */
    public Task<Void> update(String field, Object value) {
        if (db.read(collection, id) == null) {
            // Firestore fails with a FirebaseFirestoreException of code NOT_FOUND here; this stub
            // fails with a FileNotFoundException instead.
            return Tasks.forException(new FileNotFoundException("No document " + collection + "/" + id));
        }
        db.write(collection, id, Collections.singletonMap(field, value), true);
        return Tasks.forResult(null);
    }

    /**
     * Delivers the document on the main thread now and after each change, until the activity
     * stops.
     */
    public void addSnapshotListener(Activity activity, EventListener<DocumentSnapshot> listener) {
        // Firestore's method returns a ListenerRegistration; this stub returns nothing, so a
        // listener is removed only when the activity stops.
        final Listener l = new Listener(this, listener);
        db.addListener(l);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity stopped) {
                if (stopped == activity) {
                    db.removeListener(l);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        l.deliver();
    }

    static class Listener {
        final String collection;
        final String id;
        private final DocumentReference ref;
        private final EventListener<DocumentSnapshot> listener;

        Listener(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
            this.ref = ref;
            this.collection = ref.collection;
            this.id = ref.id;
            this.listener = listener;
        }

        void deliver() {
            ref.db.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FirebaseFirestoreException error = ref.db.offlineError();
                    listener.onEvent(error != null ? null : new DocumentSnapshot(id, ref.db.read(collection, id)), error);
                }
            });
        }
    }
}
