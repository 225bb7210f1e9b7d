/*
 * Base for the app's Robolectric tests. Before each test it starts a local RoomDesignService on
 * port 80 that serves a fresh temporary assets folder, wipes the app's files and signs everybody
 * out; after each test it stops the service. Its static helpers create designers and designs
 * through the service's HTTP API, store a signed-in user in preferences, open the home screen and
 * pick tabs. They also run the main looper until the app's asynchronous answers have been handled.
 * Tests first build their data on the service, then open screens and use waitFor on a list or
 * activity condition.
 */
package com.welrora.hshandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.widget.LoginButton;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import roomdesign.RoomDesignService;

/**
 * Runs each test with the 3D service replacement answering on this machine, reached through the
 * hosts file that the test JVM is given, and with nobody signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /**
     * The local folder where the app keeps downloaded data; tests write files there or check them.
     */
    static final String FILES = Constant.FILE_BASE_PATH_FILES;

    RoomDesignService service;
    /**
     * The folder the service serves static files from. It is new for every test, so files never
     * carry over between tests.
     */
    File assets;

    @Before
    public void startService() throws IOException {
        assets = Files.createTempDirectory("assets").toFile();
        service = new RoomDesignService(80, assets);
        // Removing the whole base folder makes every test start with no downloaded app data and no
        // saved pictures.
        delete(new File(Constant.FILE_BASE_PATH));
        AccessToken.setCurrentAccessToken(null);
        LoginButton.setAccount(null, null);
    }

    @After
    public void stopService() throws IOException {
        service.stop();
    }

    static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, and the loop condition treats
        // that as having no children.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        // Children are deleted first because a folder that still has entries cannot be deleted.
        file.delete();
    }

    /** Calls the service over HTTP and gives the body of its answer. */
    static String call(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.API_BASE_PATH + "/api/v1/3d/service/" + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // For status 400 and above the body is read from the error stream, because getInputStream
        // throws for those codes. This way the caller gets the body in both cases.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            for (int b = in.read(); b != -1; b = in.read()) {
                answer.write(b);
            }
        }
        return answer.toString("UTF-8");
    }

    static JSONObject designer(String facebookId, String name) throws IOException, JSONException {
        // Posts a Facebook-style designer and returns the service's JSON for it, including the id
        // the service assigns.
        return new JSONObject(call("POST", "designer/create", new JSONObject().put("facebookId", facebookId)
                .put("displayName", name).put("imageUrl", Constant.ROOM_IMAGE_URL + facebookId + ".jpg")
                .put("loggedInFrom", "FACEBOOK").toString()));
    }

    static String design(String designerId, String name, boolean cloned) throws IOException, JSONException {
        // The designer is linked by its resource path, and only the new design's id is returned.
        return new JSONObject(call("POST", "designs", new JSONObject().put("name", name).put("cloned", cloned)
                .put("designer", "/designers/" + designerId).toString())).getString("id");
    }

    /** Saves the designer as the signed-in user, as MainActivity does after signing in. */
    static String signIn(JSONObject designer) throws JSONException {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit()
                .putString("id", designer.getString("id"))
                .putString("username", designer.getString("username"))
                .putString("displayName", designer.getString("displayName"))
                .putString("facebookId", designer.getString("facebookId"))
                .putString("loggedInFrom", designer.getString("loggedInFrom"))
                .apply();
        return designer.getString("id");
    }

    /** Runs the main looper, where the app's HTTP answers arrive, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds with a 10 ms sleep each, so about five seconds plus the looper
        // work. The sleep gives the service thread time to answer, and idle runs the callbacks
        // queued on the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more, so a condition that is still false at the end fails the test rather
        // than passing silently.
        assertTrue(condition.getAsBoolean());
    }

    /** The next activity started for the class, passing over the others started before it. */
    static Intent nextStarted(Class<?> activity) {
        // Each call takes one intent off Robolectric's queue, so skipped intents are gone for
        // later calls. A null result means no matching start was found.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(activity.getName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** BottomBarMain as MainActivity starts it for the signed-in user. */
    static BottomBarMain home(String myId) {
        // setup takes the activity through creation, start and resume, so its first fragment and
        // any start-up checks have already run.
        return Robolectric.buildActivity(BottomBarMain.class, new Intent().putExtra("id", myId)).setup().get();
    }

    /** Picks a bottom bar item and gives the fragment it shows. */
    static Fragment tab(BottomBarMain home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(item);
        // Idling lets the fragment transaction queued by the selection commit before the content
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Answers Yes in the dialog on screen. */
    static void clickYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Returning -1 tells a list with no adapter yet apart from one with zero rows, so a wait
        // for zero rows does not pass before the adapter is set.
        return adapter == null ? -1 : adapter.getCount();
    }

    /** The text of a row's view, or null while the list shows rows of another kind. */
    static String rowText(ListView list, int position, int textView) {
        // Builds a fresh row with no recycled view, so the text reflects the adapter's current
        // data.
        TextView text = list.getAdapter().getView(position, null, list).findViewById(textView);
        return text == null ? null : text.getText().toString();
    }
}
