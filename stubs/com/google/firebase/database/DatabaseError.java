// Stand-in for Firebase Realtime Database's DatabaseError (firebase-database): why a read failed.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    public String getMessage() {
        return message;
    }
}
