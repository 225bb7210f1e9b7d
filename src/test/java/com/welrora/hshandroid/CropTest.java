/*
 * Drives the photo cropping path from end to end. CameraCrop starts the cropper library's activity
 * for a result, the cropper asks for a picture, and the test answers with a file. The cropper's
 * result is then handed back to CameraCrop. One test feeds a real PNG and checks the square JPEG
 * saved for the design. The other feeds bytes that cannot be decoded and checks the failure toast.
 */
package com.welrora.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class CropTest extends AppTestBase {

    /** Picks the file in the cropper that CameraCrop starts, and hands its answer back to CameraCrop. */
    private static CameraCrop cropPicked(File picture) {
        CameraCrop crop = Robolectric.buildActivity(CameraCrop.class,
                new Intent().putExtra("myId", "me1").putExtra("imageName", "room")).setup().get();
        ((ViewGroup) crop.findViewById(R.id.quick_start_cropped_image).getParent()).getChildAt(1).performClick();
        ShadowActivity.IntentForResult cropRequest = shadowOf(crop).getNextStartedActivityForResult();
        // Pins the request code the cropper is started with.
        assertEquals(203, cropRequest.requestCode);

        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the cropper's request for a picture as if the test file had been picked from a
        // gallery.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(cropper.isFinishing());
        // Passes the cropper's result code and data back to CameraCrop, as if the cropper had
        // returned normally.
        shadowOf(crop).receiveResult(cropRequest.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return crop;
    }

    @Test
    public void croppedPhotoIsSavedForTheDesign() throws Exception {
        File picture = new File(assets, "photo.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Creates the designer's folder that the saved JPEG goes into.
        new File(FILES + "me1").mkdirs();
        CameraCrop crop = cropPicked(picture);

        Bitmap saved = BitmapFactory.decodeFile(FILES + "me1/room.jpg");
        // An 800 by 600 picture is saved as 400 by 400, so the saved image is a fixed square
        // rather than the picture's own size.
        assertEquals(400, saved.getWidth());
        assertEquals(400, saved.getHeight());
        assertEquals("Cropping successful, Sample: 1", ShadowToast.getTextOfLatestToast());
        // A JPEG copy also lands in external storage.
        assertTrue(Files.list(Environment.getExternalStorageDirectory().toPath()).anyMatch(p -> p.toString().endsWith(".jpg")));
        assertTrue(crop.isFinishing());
    }

    @Test
    public void pictureThatCannotBeDecodedShowsTheCropError() throws Exception {
        File picture = new File(assets, "photo.png");
        Files.write(picture.toPath(), "not a picture".getBytes());
        CameraCrop crop = cropPicked(picture);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping failed: java.io.IOException"));
        // CameraCrop does not finish when cropping fails.
        assertFalse(crop.isFinishing());
    }
}
