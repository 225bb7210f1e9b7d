package com.welrora.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.facebook.AccessToken;
import com.facebook.login.widget.LoginButton;
import com.welrora.hshandroid.fragments.ProfileFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    private final SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

    private void signInWithFacebook() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_facebook_login).performClick();
    }

    @Test
    public void newUserIsCreatedInTheServiceAndGoesHome() throws Exception {
        LoginButton.setAccount("1001", "Ann Lee");
        signInWithFacebook();
        // The id is stored only after the service answers, so the test waits for it.
        waitFor(() -> user.getString("id", null) != null);

        assertEquals("Ann Lee", user.getString("displayName", null));
        assertEquals("FACEBOOK", user.getString("loggedInFrom", null));
        Intent home = nextStarted(BottomBarMain.class);
        assertEquals(user.getString("id", null), home.getStringExtra("id"));
        assertEquals("1001", home.getStringExtra("facebookId"));
        // Asking for designer 1001 again must give the same id, so sign-in registered exactly that
        // account.
        assertEquals(user.getString("id", null), designer("1001", "Ann Lee").getString("id"));
    }

    @Test
    public void signInErrorsAreShownAndNobodyGoesHome() throws Exception {
        // An empty name must be refused by the service, and the refusal shows as this toast.
        LoginButton.setAccount("1002", "");
        signInWithFacebook();
        waitFor(() -> "Unable to update user in server".equals(ShadowToast.getTextOfLatestToast()));
        AccessToken.setCurrentAccessToken(null);
        LoginButton.setAccount("1003", null);
        signInWithFacebook();
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));

        // Neither failure may store an id or open the home screen.
        assertNull(user.getString("id", null));
        assertNull(nextStarted(BottomBarMain.class));
    }

    @Test
    public void signedInUserGoesHomeOrToTheOfflineScreen() throws Exception {
        String myId = signIn(designer("2001", "Bo"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent home = nextStarted(BottomBarMain.class);
        assertEquals(myId, home.getStringExtra("id"));
        assertEquals("Bo", home.getStringExtra("displayName"));
        // The home screen may be started only once.
        assertNull(nextStarted(BottomBarMain.class));
        // A cancelled result under this code must pass through MainActivity without throwing.
        shadowOf(main).callOnActivityResult(64206, Activity.RESULT_CANCELED, null);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start must lead to NoInternetConnection. The earlier started
        // activities are cleared so the old home intent cannot satisfy the checks.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(nextStarted(NoInternetConnection.class));
        assertNull(nextStarted(BottomBarMain.class));
    }

    @Test
    public void logOutClearsTheUserAndSignsOutOfFacebook() throws Exception {
        LoginButton.setAccount("3001", "Cy");
        signInWithFacebook();
        waitFor(() -> user.getString("id", null) != null);
        assertNotNull(AccessToken.getCurrentAccessToken());

        ProfileFragment profile = (ProfileFragment) tab(home(user.getString("id", null)), R.id.navigation_profile);
        profile.getView().findViewById(R.id.button_facebook_login).performClick();
        // The logout click must empty USER_INFO completely, not just remove the id.
        assertTrue(user.getAll().isEmpty());
        Intent main = nextStarted(MainActivity.class);
        assertEquals("logout", main.getStringExtra("logout"));
        // Starting MainActivity from the logout intent must drop the Facebook token.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertNull(AccessToken.getCurrentAccessToken());

        signIn(designer("3001", "Cy"));
        // The second path asks for confirmation first; clickYes confirms it before the same checks
        // run.
        profile.logout(profile.getView());
        clickYes();
        assertTrue(user.getAll().isEmpty());
        assertEquals("logout", nextStarted(MainActivity.class).getStringExtra("logout"));
    }
}
