// Stand-in for Firebase Authentication's GetTokenResult (firebase-auth): the type only; no token is ever
// issued here.
package com.google.firebase.auth;

public class GetTokenResult {
    private GetTokenResult() {
    }
}
