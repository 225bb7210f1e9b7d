/*
 * Drives the screens that make a room. CreateRoom checks the typed sizes and a name, saves a draft
 * and opens the editor. XYZCamera takes a photo, turns a two-finger spread into feet and inches,
 * and over four saves fills the DISTENCE_INFO store. CreateRoomFromXYZ and the Test screen read
 * that store back. The distance field is that same store; tests either seed it or read it.
 */
package com.welrora.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class RoomTest extends AppTestBase {

    /**
     * This is the store that the XYZCamera saves write and that CreateRoomFromXYZ and the Test
     * screen read, as the tests below show.
     */
    private final SharedPreferences distance = RuntimeEnvironment.getApplication().getSharedPreferences("DISTENCE_INFO", 0);

    /**
     * Fills all four fields on every call, so input left from an earlier call in the same test
     * never leaks into the next check.
     */
    private static void type(CreateRoom room, String length, String width, String height, String name) {
        ((EditText) room.findViewById(R.id.length)).setText(length);
        ((EditText) room.findViewById(R.id.width)).setText(width);
        ((EditText) room.findViewById(R.id.height)).setText(height);
        ((EditText) room.findViewById(R.id.etDesignName)).setText(name);
        // The toasts are asserted right after this click, so the checks must run during the click
        // itself.
        room.findViewById(R.id.set).performClick();
    }

    @Test
    public void createRoomSavesTheDesignAndOpensTheEditor() throws Exception {
        String myId = signIn(designer("8001", "Walt"));
        CreateRoom room = Robolectric.buildActivity(CreateRoom.class).setup().get();
        type(room, "12", "10", "8", "Den");
        // The activity finishes only after the service has saved the design, so the test waits for
        // that instead of asserting straight away.
        waitFor(room::isFinishing);

        // Walt is a new designer, so his first design can only be the one just made.
        JSONObject den = new JSONArray(call("GET", "profile/mydesigns/" + myId, null)).getJSONObject(0);
        assertEquals("Den", den.getString("name"));
        assertEquals("DRAFT", den.getString("state"));
        // The sizes travel to the editor as the typed strings, together with the new design's id
        // and the type New.
        Intent editor = nextStarted(UnityPlayerActivity.class);
        assertEquals(den.getString("id"), editor.getStringExtra("modelId"));
        assertEquals("12", editor.getStringExtra("EditLength"));
        assertEquals("10", editor.getStringExtra("EditWidth"));
        assertEquals("8", editor.getStringExtra("EditHeight"));
        assertEquals("New", editor.getStringExtra("myDesignType"));
    }

    @Test
    public void createRoomRefusesSizesThatAreNotPositiveAndAnEmptyName() throws Exception {
        CreateRoom room = Robolectric.buildActivity(CreateRoom.class).setup().get();
        // Zero fails like a negative value: the check accepts only sizes above zero.
        type(room, "12", "10", "0", "Den");
        assertEquals("height should be positive", ShadowToast.getTextOfLatestToast());
        type(room, "12", "-3", "8", "Den");
        assertEquals("width should be positive", ShadowToast.getTextOfLatestToast());
        type(room, "0", "10", "8", "Den");
        assertEquals("length should be positive", ShadowToast.getTextOfLatestToast());
        type(room, "12", "10", "8", "");
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        // An empty field gives the same toast as a negative one, so blank input is refused rather
        // than throwing.
        type(room, "12", "", "8", "Den");
        assertEquals("width should be positive", ShadowToast.getTextOfLatestToast());

        // After every refusal the form must stay usable, with the button enabled, the fields shown
        // and the title unchanged.
        assertTrue(room.findViewById(R.id.set).isEnabled());
        assertEquals(View.VISIBLE, room.findViewById(R.id.length).getVisibility());
        assertEquals("Create room", ((TextView) room.findViewById(R.id.textView26)).getText().toString());

        // This test signs nobody in, and the same valid input must now end in the failure toast,
        // leave the form usable and start no editor.
        type(room, "12", "10", "8", "Den");
        waitFor(() -> "Unable to create the room".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(room.findViewById(R.id.set).isEnabled());
        assertEquals(View.VISIBLE, room.findViewById(R.id.etDesignName).getVisibility());
        assertNull(nextStarted(UnityPlayerActivity.class));
    }

    /**
     * Sends a two-finger touch whose fingers are width pixels apart on one row. For example, width
     * 1000 puts the fingers at x 10 and 1010, both at y 20.
     */
    private static void measure(View canvas, float width) {
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Both pointer properties default to id 0, so the second pointer needs a distinct id.
        pointers[1].id = 1;
        MotionEvent.PointerCoords[] places = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        places[0].x = 10;
        places[0].y = 20;
        places[1].x = 10 + width;
        places[1].y = 20;
        long now = SystemClock.uptimeMillis();
        // The pointer index shifted into the action marks pointer 1 as the finger that just went
        // down. The remaining arguments are a meta and button state of 0, a precision of 1 and
        // zero device, edge, source and flags.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, pointers, places, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void xyzCameraMeasuresThePhotoAndSavesTheSizesInFourSteps() throws Exception {
        // The permission is granted before setup, so the activity asks for a photo at once instead
        // of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        XYZCamera camera = Robolectric.buildActivity(XYZCamera.class).setup().get();
        ShadowActivity.IntentForResult photo = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
        // The photo comes back as a 400 by 300 bitmap under data, and the activity shows it as the
        // background of the photo view.
        shadowOf(camera).receiveResult(photo.intent, XYZCamera.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        View canvas = camera.findViewById(R.id.photo);
        assertTrue(canvas.getBackground() instanceof BitmapDrawable);

        TextView feet = camera.findViewById(R.id.distenceInFeet);
        TextView inches = camera.findViewById(R.id.distenceInInch);
        Button save = camera.findViewById(R.id.btnSaveDistence);
        // A spread of 1000 pixels must read 6 feet 4 inches.
        measure(canvas, 1000);
        assertEquals("6", feet.getText().toString());
        assertEquals("4", inches.getText().toString());
        // The first save keeps this width and asks for the height. It also resets the feet display
        // to 0 for the next measure.
        save.performClick();
        assertEquals("Enter the height", ShadowToast.getTextOfLatestToast());
        assertEquals("0", feet.getText().toString());
        // This second save only asks for a new photo.
        measure(canvas, 500);
        save.performClick();
        // The expected values tie the height to the third measure (400 pixels, 2 feet) and the
        // length to the fourth (1600 pixels, 10 feet). Only the feet are stored.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivityForResult().intent.getAction());
        measure(canvas, 400);
        save.performClick();
        assertEquals("Enter the Length", ShadowToast.getTextOfLatestToast());
        measure(canvas, 1600);
        save.performClick();

        assertEquals("6", distance.getString("width", null));
        assertEquals("2", distance.getString("height", null));
        assertEquals("10", distance.getString("length", null));
        assertNotNull(nextStarted(CreateRoomFromXYZ.class));
    }

    /**
     * Without the permission, setup must ask for it. Robolectric records that request as an
     * activity started for result, with code 10002.
     */
    @Test
    public void xyzCameraOpensTheCameraOnceThePermissionIsGranted() {
        XYZCamera camera = Robolectric.buildActivity(XYZCamera.class).setup().get();
        assertEquals(10002, shadowOf(camera).getNextStartedActivityForResult().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting the permission and passing the answer back under the same code must open the
        // camera.
        camera.onRequestPermissionsResult(10002, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void xyzCameraTurnsPixelsIntoFeetAndInches() {
        XYZCamera camera = Robolectric.buildActivity(XYZCamera.class).setup().get();
        TextView feet = camera.findViewById(R.id.distenceInFeet);
        TextView inches = camera.findViewById(R.id.distenceInInch);
        // The empty list stands for no detected objects, and 157 and 158 are pixel distances. 157
        // pixels falls just short of a foot, so the inches are cut down rather than rounded, and
        // 158 pixels reaches 12 inches, which carry into 1 foot 0.
        camera.onStatus(Collections.emptyList(), 157);
        assertEquals("0", feet.getText().toString());
        assertEquals("11", inches.getText().toString());
        camera.onStatus(Collections.emptyList(), 158);
        assertEquals("1", feet.getText().toString());
        assertEquals("0", inches.getText().toString());
    }

    @Test
    public void createRoomFromXyzShowsTheSizesAndNeedsAName() throws Exception {
        String myId = signIn(designer("8002", "Xena"));
        // The store is seeded directly, so this test does not depend on the camera flow.
        distance.edit().putString("length", "14").putString("width", "11").putString("height", "9").apply();
        CreateRoomFromXYZ room = Robolectric.buildActivity(CreateRoomFromXYZ.class).setup().get();
        assertEquals("14", ((TextView) room.findViewById(R.id.tvlen)).getText().toString());
        assertEquals("9", ((TextView) room.findViewById(R.id.tvhei)).getText().toString());

        // Pressing create with no name must refuse before any service call.
        room.findViewById(R.id.btncreate).performClick();
        assertEquals("Please enter the name", ShadowToast.getTextOfLatestToast());
        ((EditText) room.findViewById(R.id.etDesignName)).setText("Hall");
        room.findViewById(R.id.btncreate).performClick();
        // Creating waits on the service, so the test waits until some activity has been started.
        waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);

        Intent editor = nextStarted(UnityPlayerActivity.class);
        JSONObject hall = new JSONArray(call("GET", "profile/mydesigns/" + myId, null)).getJSONObject(0);
        assertEquals("Hall", hall.getString("name"));
        assertEquals(hall.getString("id"), editor.getStringExtra("modelId"));
        assertEquals("11", editor.getStringExtra("EditWidth"));
    }

    @Test
    public void testScreenShowsTheMeasuredSizes() {
        distance.edit().putString("length", "14").putString("width", "11").putString("height", "9").apply();
        // The name is fully qualified because org.junit.Test is imported and would clash.
        com.welrora.hshandroid.Test screen = Robolectric.buildActivity(com.welrora.hshandroid.Test.class).setup().get();
        assertEquals("9", ((TextView) screen.findViewById(R.id.heigh)).getText().toString());
        assertEquals("11", ((TextView) screen.findViewById(R.id.widt)).getText().toString());
        assertEquals("14", ((TextView) screen.findViewById(R.id.lengh)).getText().toString());
    }
}
