package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's Facebook provider (a sign-in service, not rebuilt here).
 */
public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(accessToken);
    }
}
