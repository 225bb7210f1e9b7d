package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's login button (Facebook sign-in is not rebuilt here). A click signs in
 * the account that the run named with setAccount and reports it to the registered callback, or reports
 * an error when no account is named; a click while signed in signs out.
 */
public class LoginButton extends Button {

    private static String accountId;
    private static String accountName;

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setAccount(String facebookId, String name) {
        accountId = facebookId;
        accountName = name;
    }

    /**
     * Permissions are ignored.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        // Signs out at once, where the SDK's button first asks to confirm the logout.
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.setCurrentAccessToken(null);
        } else if (callback != null && accountId == null) {
            callback.onError(new FacebookException("No Facebook account to sign in"));
        } else if (callback != null) {
            // No login screen opens; the named account signs in at once.
            AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), accountId, accountName));
            callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
        }
        return super.performClick();
    }
}
