/*
 * Runs the Facebook sign-in flow and hands the signed-in user to BottomBarMain. A user saved in
 * the USER_INFO preferences skips sign-in. In that case onStart either goes straight home or, when
 * the saved user has no server id, sends it to the server again. Otherwise the Facebook button's
 * callback passes the access token to Firebase, then to a Graph "me" request, then to a POST on
 * Constant.DESIGNER_CREATE_URL. The server's reply is saved back into USER_INFO and passed home as
 * intent extras, so the preferences file is the state carried between launches.
 */
package com.welrora.hshandroid;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.welrora.hshandroid.domain.Designer;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "GoogleActivity";
    CallbackManager mCallbackManager;
    ProgressDialog progress;
    private FirebaseAuth mAuth;


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // extras is null when the activity is launched without extras, and the try block below
        // relies on that.
        Bundle extras = getIntent().getExtras();

        // With no extras the getString call throws a NullPointerException that the empty catch
        // swallows, so a plain launch skips this step. Only an intent whose "logout" extra equals
        // "logout" triggers a programmatic tap on the Facebook login button.
        try {
            LoginButton loginButton = findViewById(R.id.button_facebook_login);
            String logout = extras.getString("logout");
            if (Objects.equals(logout, "logout")) {
                loginButton.performClick();
            }
        } catch (Exception e) {
        }

        // Asks for external storage write access as soon as the screen opens. No code in this
        // class checks request code 10003, so the user's answer is not acted on here.
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                10003);

        // Reads USER_INFO fresh, so a user saved by an earlier run decides whether the login
        // button gets wired here at all.
        boolean exists = getUserFromSharedPref().exists();

        // onStart, which follows, opens the home page of a saved user
        if (!exists) {
            signInWithFacebook();
        }

        ImageView backbutton = findViewById(R.id.ivBackButton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Creates the CallbackManager that onActivityResult forwards to and registers the login
     * callback. The callback is only registered here, and mAuth is assigned before this method
     * returns, so mAuth is set before onSuccess can reach handleFacebookAccessToken. Both onCreate
     * and onStart may call this method, and each call replaces mCallbackManager with a fresh one.
     */
    private void signInWithFacebook() {
        // Initialize Facebook Login button
        mCallbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = findViewById(R.id.button_facebook_login);
        // The Graph request in getUserDetails asks for email, which depends on the "email"
        // permission requested here.
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "facebook:onSuccess:" + loginResult);
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "facebook:onError", error);
            }
        });

        mAuth = FirebaseAuth.getInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mCallbackManager stays null while a saved user exists, because signInWithFacebook is
        // then never called. Results are forwarded only once it has been created.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Runs after onCreate and again each time the activity returns to the foreground, so every
     * return re-reads USER_INFO and repeats the routing.
     */
    @Override
    public void onStart() {
        super.onStart();

        boolean exists = getUserFromSharedPref().exists();

        if (exists) {
            Designer userFromSharedPref = getUserFromSharedPref();
            String id = userFromSharedPref.getId();

            // A null id means the stored record holds no server id. Posting it again through
            // saveFBUserToServer saves the server's reply over the stored user, which then decides
            // the branch on later starts.
            if (id == null) {
                saveFBUserToServer(getUserFromSharedPref());
            } else {
                gotoHomePage(getUserFromSharedPref());
            }
        } else {
            signInWithFacebook();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        // Registering the listener with the activity detaches it when the activity stops, so a
        // sign-in that completes after onStop does not reach getUserDetails.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // The Graph lookup below uses the original Facebook AccessToken, not
                        // anything from the Firebase result.
                        if (task.isSuccessful()) {
                            // Sign in success, load the user's details
                            Log.d(TAG, "signInWithCredential:success");
                            getUserDetails(token);
                        } else {
                            // If sign in fails, display a message to the user.
                            Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Runs asynchronously. Its completion callback calls saveFBUserToServer, so this is the step
     * between Firebase sign-in and the server POST.
     */
    protected void getUserDetails(AccessToken token) {
        GraphRequest data_request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject json_object,
                            GraphResponse response) {
                        Designer designer = null;
                        // A JSON parse failure ends the flow with a toast. Nothing is saved and
                        // the user stays on this screen.
                        try {
                            designer = Designer.fromFBRespJson(json_object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Builds the picture address from the Facebook id and replaces whatever
                        // imageUrl fromFBRespJson set. For Facebook id 42 the address ends in
                        // /42/picture?type=normal.
                        designer.setImageUrl("https://graph.facebook.com/" + designer.getFacebookId() + "/picture?type=normal");
                        saveFBUserToServer(designer);
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the Graph reply to id, name, email and a 120x120 picture, and fromFBRespJson
        // reads from that object.
        parameters.putString("fields", "id,name,email,picture.width(120).height(120)");
        data_request.setParameters(parameters);
        data_request.executeAsync();
    }

    /**
     * Stores the server's version of the user in USER_INFO, the same file and keys that
     * getUserFromSharedPref, ShowDesigns and MydesignsOffline read. Mode 0 is MODE_PRIVATE.
     */
    private void saveUserToSharedPerf(Designer designer) {
        SharedPreferences sharedpreferences = this.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putString("id", designer.getId());
        editor.putString("username", designer.getUsername());
        editor.putString("displayName", designer.getDisplayName());
        editor.putString("imageUrl", designer.getImageUrl());
        editor.putString("facebookId", designer.getFacebookId());
        editor.putString("loggedInFrom", designer.getLoggedInFrom());
        editor.putBoolean("following", designer.getFollowing());

        // apply updates the in-memory preferences at once and writes to disk in the background.
        // Later reads in the same process therefore see the user even while the write is pending.
        editor.apply();

    }

    /**
     * Rebuilds a Designer from the six stored strings, each null when its key is missing. The
     * stored "following" flag is not read back; the remaining constructor arguments are always
     * false, 0, 0, null and null.
     */
    private Designer getUserFromSharedPref() {
        SharedPreferences sharedpreferences = this.getSharedPreferences("USER_INFO", 0);
        return new Designer(
                sharedpreferences.getString("id", null),
                sharedpreferences.getString("username", null),
                sharedpreferences.getString("displayName", null),
                sharedpreferences.getString("imageUrl", null),
                sharedpreferences.getString("facebookId", null),
                sharedpreferences.getString("loggedInFrom", null),
                false,
                0, 0, null, null
        );
    }

    /**
     * The home screen receives the user as intent extras rather than reading USER_INFO itself.
     */
    private void gotoHomePage(Designer designer) {

        Intent intents = new Intent(this, BottomBarMain.class);
        intents.putExtra("id", designer.getId());
        intents.putExtra("username", designer.getUsername());
        intents.putExtra("displayName", designer.getDisplayName());
        intents.putExtra("imageUrl", designer.getImageUrl());
        intents.putExtra("facebookId", designer.getFacebookId());
        intents.putExtra("loggedInFrom", designer.getLoggedInFrom());
        intents.putExtra("myFollows", designer.getFollowersCount());
        intents.putExtra("following", designer.getFollowing());
        // When offline, NoInternetConnection opens instead, after isOnline has already shown a
        // toast. In both cases this activity stays on the back stack, since it is not finished.
        if (isOnline()) {
            startActivity(intents);
        } else {
            Intent noInternet = new Intent(this, NoInternetConnection.class);
            startActivity(noInternet);
        }
    }

    /**
     * Posts the Facebook identity to Constant.DESIGNER_CREATE_URL, always sending loggedInFrom as
     * "FACEBOOK" whatever the designer holds. What gets saved and passed home is the server's
     * reply, not the argument.
     */
    private void saveFBUserToServer(Designer designer) {
        JSONObject jsonParams = new JSONObject();
        // If building the JSON or the entity throws, the exception is only printed and entity
        // stays null, and the post below is still made.
        StringEntity entity = null;
        try {
            jsonParams.put("facebookId", designer.getFacebookId());
            jsonParams.put("displayName", designer.getDisplayName());
            jsonParams.put("imageUrl", designer.getImageUrl());
            jsonParams.put("loggedInFrom", "FACEBOOK");
            entity = new StringEntity(jsonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(this, Constant.DESIGNER_CREATE_URL, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("createUser", "Success! 200OK");
                try {
                    // The reply is persisted before the home screen is opened, so USER_INFO
                    // already holds the user when BottomBarMain starts.
                    Designer designerFromServer = Designer.fromAPIRespJson(response);
                    saveUserToSharedPerf(designerFromServer);
                    gotoHomePage(designerFromServer);
                } catch (JSONException e) {
                    Toast.makeText(MainActivity.this, "Unable to extract user from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                // The handler can also land here with a string body. A 201 status on this path
                // counts as success: the body is parsed as a JSON object and goes through the same
                // save-then-go-home steps. Any other status only shows a toast.
                if (statusCode == 201) {
                    Log.d("createUser", "Success! 201OK");
                    try {
                        Designer designerFromServer = Designer.fromAPIRespJson(new JSONObject(response));
                        saveUserToSharedPerf(designerFromServer);
                        gotoHomePage(designerFromServer);
                    } catch (JSONException e1) {
                        Toast.makeText(MainActivity.this, "Unable to extract user from server", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Unable to update user in server", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

    }

    /**
     * Returns true only when an active network exists and is both connected and available. On
     * false it also shows a toast, so callers need not warn the user themselves.
     */
    public boolean isOnline() {
        boolean isAlive = true;
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection and Refresh!", Toast.LENGTH_LONG).show();
            isAlive = false;
        }
        return isAlive;
    }

}
