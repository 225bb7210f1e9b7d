/*
 * Walks the user through measuring a room from photos. It opens the camera, asking for the camera
 * permission first if needed, and shows the returned picture as the background of a
 * MultiTouchCanvas. The canvas reports a touch distance, which onStatus turns into feet and
 * inches. Each press of the save button stores the current feet value in the DISTENCE_INFO
 * preferences and moves a step counter on, and a second photo is taken after the second press. The
 * fourth press commits all stored values and opens CreateRoomFromXYZ.
 */
package com.welrora.hshandroid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class XYZCamera extends Activity implements MultiTouchCanvas.MultiTouchStatusListener{
    /**
     * Request code that ties the camera intent launched here to the branch in onActivityResult
     * that reads the captured bitmap.
     */
    private static final int CAMERA_REQUEST = 1888;
    TextView showDistenceInches;
    TextView showDistenceFeets;
    private static int RESULT_LOAD_IMAGE = 1;
    private String imageBase64;
    MultiTouchCanvas multiTouchCanvas;
    Button saveDistence;
    /**
     * Step of the save-button sequence: 1 stores under width, 2 and 3 under height, and 4 or more
     * stores length and opens the next screen; it is not incremented past 4, so later presses
     * repeat that last step.
     */
    int count=1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        Toast.makeText(XYZCamera.this,"Take a photo from 10feet distence",Toast.LENGTH_SHORT).show();
        // Every click of the save button shares this editor. Values put in the first three steps
        // stay pending in it and reach storage only when the last step calls apply, so leaving the
        // screen earlier saves nothing.
        SharedPreferences sharedpreferences = getSharedPreferences("DISTENCE_INFO", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();
        // A window feature must be requested before setContentView, so this has to stay above that
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_xyz);

        // Without the camera permission, the capture waits for onRequestPermissionsResult; the
        // request code 10002 here must match the one checked there.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    10002);
        } else {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }

        showDistenceInches = this.findViewById(R.id.distenceInInch);
        showDistenceFeets = this.findViewById(R.id.distenceInFeet);
        multiTouchCanvas = findViewById(R.id.photo);
        // Registers this activity so the canvas's distance reports arrive in onStatus and update
        // the two text views.
        multiTouchCanvas.setStatusListener(this);
        saveDistence = this.findViewById(R.id.btnSaveDistence);
        saveDistence.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                if(count==1){
                    Toast.makeText(XYZCamera.this,"Enter the height",Toast.LENGTH_SHORT).show();
                    // Only the feet text is stored; the inches shown are dropped when both views
                    // are reset to 0 for the next measurement.
                    editor.putString("width", showDistenceFeets.getText().toString());
                    showDistenceFeets.setText("0");
                    showDistenceInches.setText("0");
                    count++;

                }else if(count==2){
                    Toast.makeText(XYZCamera.this,"Enter the height and Length",Toast.LENGTH_SHORT).show();
                    editor.putString("height", showDistenceFeets.getText().toString());
                    showDistenceFeets.setText("0");
                    showDistenceInches.setText("0");
                    count++;


                    // After width and height are saved a fresh photo is taken, and through
                    // onActivityResult it replaces the canvas background.
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }else if(count==3){
                    Toast.makeText(XYZCamera.this,"Enter the Length",Toast.LENGTH_SHORT).show();
                    editor.putString("height", showDistenceFeets.getText().toString());
                    showDistenceFeets.setText("0");
                    showDistenceInches.setText("0");
                    count++;

                }else{
                    Toast.makeText(XYZCamera.this,"Creating the room",Toast.LENGTH_SHORT).show();
                    editor.putString("length", showDistenceFeets.getText().toString());
                    // apply writes every value put since onCreate in one asynchronous batch.
                    editor.apply();

                    Intent createRoom = new Intent(XYZCamera.this,CreateRoomFromXYZ.class);
                    startActivity(createRoom);

                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied request, or any other request code, starts no capture, and the canvas is left
        // without a photo.
        if (requestCode == 10002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    // Converts the measured touch distance into feet and inches
    @Override
    public void onStatus(List<Point> pointerLocations, int distance) {
        // The distance is divided by 0.0254, 800 and 0.647 to give inches, and both parts are
        // truncated, not rounded. For a distance of 800 this is 800 / 0.0254 / 800 / 0.647, about
        // 60.85 inches, shown as 5 feet and 0 inches.
        Float dis = distance / 0.0254f / 800 / 0.647f;
        int feet = (int) (dis / 12f);
        int inches = (int) (dis % 12f);
        showDistenceFeets.setText(String.valueOf(feet));
        showDistenceInches.setText(String.valueOf(inches));
    }

    /**
     * This method shows a simple about dialog
     */
    private void showAboutDialog() {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.ok, null)
                .setTitle(R.string.about)
                .setMessage(R.string.str_about)
                .create()
                .show();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no EXTRA_OUTPUT is given, the camera app returns only a small bitmap in the data
        // extra, and that bitmap is what is read here.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

            Bitmap cameraBitMap = (Bitmap) data.getExtras().get("data");
            int rotation=0;

            // Landscape images keep their orientation, while portrait or square ones are turned
            // 270 degrees, so a 120 by 160 thumbnail becomes 160 by 120.
            if(cameraBitMap.getHeight()<cameraBitMap.getWidth()){
                rotation=0;

            }else{
                rotation =270;
            }



            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // This form of createBitmap applies the matrix to the whole source, and true turns on
            // filtering while it resamples.
            Bitmap rotatedImage = Bitmap.createBitmap(cameraBitMap,0,0,cameraBitMap.getWidth(),cameraBitMap.getHeight(),matrix,true);

            handleCapturedImage(rotatedImage);
        }

        // Gallery branch: the content URI is resolved to a file path through the MediaStore DATA
        // column. The file is then decoded at full size, without the rotation that camera images
        // get.
        if (requestCode == RESULT_LOAD_IMAGE  && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            Bitmap galleryBitMap = BitmapFactory.decodeFile(picturePath);

            handleCapturedImage(galleryBitMap);
        }
    }

    /**
     * Shows the bitmap as the canvas background and keeps a Base64 copy compressed as JPEG at
     * quality 80, with NO_WRAP giving a single line. setBackground needs API 16, which is why this
     * method and its caller carry the JELLY_BEAN requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void handleCapturedImage(Bitmap myBitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), myBitmap);
        multiTouchCanvas.setBackground(drawable);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        this.imageBase64 = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

}
