package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager (Facebook sign-in is not rebuilt here): the stand-in
 * LoginButton signs in without a login activity, so no activity result is for it.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Never handles a result, unlike the SDK's manager.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
