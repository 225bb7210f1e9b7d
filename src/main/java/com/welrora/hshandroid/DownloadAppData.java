/*
 * Downloads four app data files from the service's assets folder into the local files folder while
 * a dialog that cannot be cancelled covers the screen. onCreate starts one asynchronous GET for
 * each file. Every answer, success or failure, calls downloaded, which counts down the shared
 * remaining field. Once every request has answered, it closes the dialog and the activity.
 */
package com.welrora.hshandroid;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class DownloadAppData extends AppCompatActivity {

    ProgressDialog progress;
    /**
     * Counts the requests still unanswered. It is set to the number of names before any request
     * starts, so no callback can bring it to zero early.
     */
    private int remaining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage("Please wait until finish downloading app data..");
        progress.show();

        // The furniture package and the other app data files lie in the same assets folder
        String assetsUrl = Constant.ROOM_OBJECTS_URL.replace("AndroidFurniturePackage", "");
        List<String> names = Arrays.asList("AndroidFurniturePackage", "FloorDesigns", "RoomObjectPackage", "ListsData");
        remaining = names.size();
        // Creates the target folder first, because each handler writes its file straight into it.
        new File(Constant.FILE_BASE_PATH_FILES).mkdirs();

        AsyncHttpClient client = new AsyncHttpClient();
        for (String name : names) {
            client.get(this, assetsUrl + name, new FileAsyncHttpResponseHandler(new File(Constant.FILE_BASE_PATH_FILES + name)) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    Log.d("DownloadAppData", "Downloaded " + file.getName());
                    downloaded();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, File file) {
                    Log.d("DownloadAppData", "Fail " + e.toString());
                    // Removes the failed file so it is not taken for downloaded data. The count
                    // still goes down so that the screen can close.
                    file.delete();
                    downloaded();
                }
            });
        }
    }

    private void downloaded() {
        remaining--;
        // With four names, the fourth answer brings the count from 1 to 0 and ends the activity,
        // whatever order the answers arrive in.
        if (remaining == 0) {
            progress.dismiss();
            finish();
        }
    }
}
