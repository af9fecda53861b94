// Stand-in for Cloud Firestore (firebase-firestore is served by no registry here): one in-memory
// database per process, with the members this app and FirebaseUI's paging classes call. It keeps
// no offline cache: while the network is disabled, reads, adds and snapshots fail.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<DocumentReference.Listener> listeners = new ArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean offline;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public synchronized Task<Void> disableNetwork() {
        offline = true;
        return Tasks.forResult(null);
    }

    /** The error that a read or write gets while the network is disabled, else null. */
    synchronized FirebaseFirestoreException offlineError() {
        return offline ? new FirebaseFirestoreException("Failed to get documents because the client is offline.") : null;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    synchronized Map<String, Object> read(String collection, String id) {
        Map<String, Object> data = documents(collection).get(id);
        return data == null ? null : new HashMap<>(data);
    }

    synchronized List<DocumentSnapshot> readAll(String collection) {
        List<DocumentSnapshot> all = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : documents(collection).entrySet()) {
            all.add(new DocumentSnapshot(e.getKey(), new HashMap<>(e.getValue())));
        }
        return all;
    }

    /** Stores the fields (merged into the document when merge is set) and tells its listeners. */
    void write(String collection, String id, Map<String, Object> fields, boolean merge) {
        List<DocumentReference.Listener> toNotify = new ArrayList<>();
        synchronized (this) {
            Map<String, Object> data = merge ? documents(collection).get(id) : null;
            if (data == null) {
                data = new HashMap<>();
                documents(collection).put(id, data);
            }
            data.putAll(fields);
            for (DocumentReference.Listener l : listeners) {
                if (l.collection.equals(collection) && l.id.equals(id)) {
                    toNotify.add(l);
                }
            }
        }
        for (DocumentReference.Listener l : toNotify) {
            l.deliver();
        }
    }

    synchronized void addListener(DocumentReference.Listener listener) {
        listeners.add(listener);
    }

    synchronized void removeListener(DocumentReference.Listener listener) {
        listeners.remove(listener);
    }

    private Map<String, Map<String, Object>> documents(String collection) {
        Map<String, Map<String, Object>> docs = collections.get(collection);
        if (docs == null) {
            docs = new LinkedHashMap<>();
            collections.put(collection, docs);
        }
        return docs;
    }
}
