package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token (Facebook sign-in is not rebuilt here):
 * the token of the account that the stand-in LoginButton signed in.
 */
public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final String name;

    public AccessToken(String token, String userId, String name) {
        this.token = token;
        this.userId = userId;
        this.name = name;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * The token is kept only in this static field; the SDK also persists it across app restarts.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
