// Stand-in for Firebase Realtime Database's FirebaseDatabase (firebase-database): the database of the
// default app, reached over the Realtime Database REST interface at the app's firebase_database_url.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    final String url;

    private FirebaseDatabase(FirebaseApp app, String url) {
        this.app = app;
        this.url = url;
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            String url = app.getOptions().getDatabaseUrl();
            if (url == null || url.isEmpty()) {
                throw new DatabaseException("Failed to get FirebaseDatabase instance: Specify DatabaseURL within FirebaseApp.");
            }
            instance = new FirebaseDatabase(app, url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
