// Stand-in for Firebase Auth's GoogleAuthProvider: wraps a Google id token as a credential (access token unused).
package com.google.firebase.auth;

public final class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
