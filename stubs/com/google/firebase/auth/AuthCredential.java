package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's credential (a sign-in service, not rebuilt here).
 */
public class AuthCredential {

    final String token;

    AuthCredential(String token) {
        this.token = token;
    }
}
