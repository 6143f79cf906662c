// Stand-in for Firebase's FirebaseOptions (firebase-common): the app id, project id and database URL,
// read from the app's string resources as the google-services plugin would write them.
package com.google.firebase;

import android.content.Context;
import android.content.res.Resources;

public final class FirebaseOptions {
    private final String applicationId;
    private final String projectId;
    private final String databaseUrl;

    private FirebaseOptions(String applicationId, String projectId, String databaseUrl) {
        this.applicationId = applicationId;
        this.projectId = projectId;
        this.databaseUrl = databaseUrl;
    }

    /** Null when the resources have no google_app_id. */
    public static FirebaseOptions fromResource(Context context) {
        String appId = read(context, "google_app_id");
        if (appId == null) {
            return null;
        }
        return new FirebaseOptions(appId, read(context, "project_id"), read(context, "firebase_database_url"));
    }

    private static String read(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : res.getString(id);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }
}
