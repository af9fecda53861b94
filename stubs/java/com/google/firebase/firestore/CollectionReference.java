// Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Map;

public class CollectionReference extends Query {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore db, String name) {
        super(db, name);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, collection, id);
    }

    /** Adds a document under a new random 20-character id. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        // Unlike Firestore, which queues offline writes in its local cache, this stub fails the
        // add at once.
        FirebaseFirestoreException offline = db.offlineError();
        if (offline != null) {
            return Tasks.forException(offline);
        }
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        DocumentReference ref = document(id.toString());
        db.write(collection, ref.getId(), data, false);
        return Tasks.forResult(ref);
    }
}
