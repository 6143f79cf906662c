// Stand-in for Firebase's FirebaseOptions (firebase-common): the database URL, read from the app's string
// resource firebase_database_url as the google-services plugin would write it.
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    private final String databaseUrl;

    private FirebaseOptions(String databaseUrl) {
        this.databaseUrl = databaseUrl;
    }

    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
        // Never null here, unlike Firebase without an app ID.
        return new FirebaseOptions(id == 0 ? null : context.getString(id));
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }
}
