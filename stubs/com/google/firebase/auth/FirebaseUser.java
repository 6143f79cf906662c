// Stand-in for Firebase Authentication's FirebaseUser (firebase-auth): the type only; no user is ever
// signed in here.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
