// Stand-in for Cloud Firestore's Source (see FirebaseFirestore): one in-memory store, so every
// source reads the same data.
package com.google.firebase.firestore;

public enum Source { DEFAULT }
