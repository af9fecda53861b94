// Stand-in for Firebase Authentication (firebase-auth is served by no registry here): no sign-in
// service; the signed-in user's uid is the system property firebase.auth.uid, unset when nobody
// is signed in.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("firebase.auth.uid");
        return uid == null || uid.isEmpty() ? null : new FirebaseUser(uid);
    }
}
