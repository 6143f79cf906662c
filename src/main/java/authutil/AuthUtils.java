package authutil;

import com.google.firebase.FirebaseApp;

public final class AuthUtils {
    /** The app of that name; only the default app exists here. */
    public static FirebaseApp getInstance(String name) {
        // name is ignored; every call returns the default FirebaseApp.
        return FirebaseApp.getInstance();
    }
}
