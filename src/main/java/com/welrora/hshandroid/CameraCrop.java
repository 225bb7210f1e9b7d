/*
 * Lets the user pick and crop a photo to an oval with the Android Image Cropper library, then
 * saves it as a JPEG. The launching intent must carry the extras myId and imageName, which name
 * the destination folder and file under the app's files path. onSelectImageClick starts the
 * cropper, and its result returns through onActivityResult. A successful crop is shown, decoded
 * from its content URI, written to the user's folder and to a timestamped copy in external
 * storage, read back, and the activity finishes.
 */
package com.welrora.hshandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraCrop extends AppCompatActivity {
    private final int requestCode =20;
    String myId, imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_crop);
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so starting this screen without
        // myId and imageName fails here.
        myId=bundle.getString("myId");
        imageName=bundle.getString("imageName");
    }

    public void onSelectImageClick(View view) {
        // The cropper asks for a 400 by 400 output and reports back with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE, which onActivityResult checks for.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("My Crop")
                .setCropShape(CropImageView.CropShape.OVAL)
                .setCropMenuCropButtonTitle("Done")
                .setRequestedSize(400, 400)
                .setCropMenuCropButtonIcon(R.drawable.ic_launcher)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored; a cancelled crop matches neither branch below, so
        // nothing is shown and the screen stays open.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                ((ImageView) findViewById(R.id.quick_start_cropped_image)).setImageURI(result.getUri());
                Toast.makeText(
                        this, "Cropping successful, Sample: " + result.getSampleSize(), Toast.LENGTH_LONG)
                        .show();
                Bitmap myBitmap = null;
                // try-with-resources closes the content stream; on an IOException myBitmap stays
                // null.
                try (InputStream cropped = getContentResolver().openInputStream(result.getUri())) {
                    myBitmap = BitmapFactory.decodeStream(cropped);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String currentDate = currentDateFormat();
                storeCameraPhotoInSDCard(myBitmap, currentDate);
                String imageFile = imageName+".jpg";
                getImageFileFromSDCard(imageFile);
                // Closes without setting a result, so the caller finds the image only through its
                // path under myId and imageName.
                finish();


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private String currentDateFormat() {
        // The pattern gives year, month, day, then hour, minute and second separated by
        // underscores, so two saves in the same second get the same name and the later one
        // overwrites the earlier.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        return dateFormat.format(new Date());
    }

    // Saves the cropped image in the user's folder and a timestamped copy in external storage
    private void storeCameraPhotoInSDCard(Bitmap bitmap, String currentDate) {
        // The myId folder must already exist; otherwise FileOutputStream throws
        // FileNotFoundException, which is only printed, and neither copy is written.
        File outputFile = new File(Constant.FILE_BASE_PATH_FILES+myId+"/"+imageName+".jpg");
        String newFile = currentDateFormat()+".jpg";
        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
             FileOutputStream outStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), newFile))) {
            // Both copies use JPEG at quality 100; closing the streams at the end of the try block
            // also flushes the second one.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or cannot be read, after printing the exception.
     */
    private Bitmap getImageFileFromSDCard(String filename) {
        Bitmap bitmap = null;
        File imageFile = new File(Constant.FILE_BASE_PATH_FILES+myId+"/" + filename);
        try (FileInputStream fis = new FileInputStream(imageFile)) {
             bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }



}
