/*
 * Shows the app's main screen with four tabs in a bottom navigation bar, after making sure the
 * downloaded app data is in place. onCreate checks four data folders under the app's files path
 * and opens DownloadAppData when any is absent or the furniture package is too short. It then
 * stores the screen size in preferences and builds the four tab fragments once. The navigation
 * listener swaps the chosen fragment into R.id.content, and the designs tab is shown first. Back
 * closes the whole task instead of stepping through earlier screens.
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
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.Toast;

import com.welrora.hshandroid.fragments.DesignersFragment;
import com.welrora.hshandroid.fragments.DesignsFragment;
import com.welrora.hshandroid.fragments.FavoriteFragment;
import com.welrora.hshandroid.fragments.ProfileFragment;

import java.io.File;

public class BottomBarMain extends AppCompatActivity {

    /**
     * Read only by showLoading and hideLoading; hideLoading tolerates it being null, showLoading
     * does not.
     */
    ProgressDialog progress;
    /**
     * The four tab fragments are created once in onCreate and reused on every switch, so each tab
     * always gets the same instance.
     */
    private Fragment designers;
    private Fragment profile;
    private Fragment designs;
    private Fragment favorite;


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_bar_main);
        File path1 = new File(Constant.FILE_BASE_PATH_FILES + "AndroidFurniturePackage");
        File path2 = new File(Constant.FILE_BASE_PATH_FILES + "FloorDesigns");
        File path3 = new File(Constant.FILE_BASE_PATH_FILES + "RoomObjectPackage");
        File path4 = new File(Constant.FILE_BASE_PATH_FILES + "ListsData");
        // Download the app data if it is missing or the furniture package is incomplete
        if (!(path1.exists() && path2.exists() && path3.exists() && path4.exists())){
            Intent myIntent = new Intent(this, DownloadAppData.class);
            // startActivity does not stop this method: the rest of onCreate still runs and this
            // activity stays below the download screen.
            startActivity(myIntent);
        }else {
            // Even when all four folders exist, a furniture package whose length, in bytes as
            // File.length reports it, is below 72970000 is deleted and the download screen is
            // opened again.
            if(path1.length() < 72970000){
                path1.delete();
                Intent myIntent = new Intent(this, DownloadAppData.class);
                startActivity(myIntent);
            }
        }

        // Reads the full pixel size of the default display, not of the content view, despite the
        // stored key names.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int widthContentView = displaymetrics.widthPixels;
        int heightContentView = displaymetrics.heightPixels;

        getSharedPreferences("TAB_POSITION", MODE_PRIVATE);
        SharedPreferences DISPLAY_METRICS = getSharedPreferences("DISPLAY_METRICS", MODE_PRIVATE);
        final SharedPreferences.Editor editor2 = DISPLAY_METRICS.edit();
        // Sizes are stored as strings, so readers must parse them; a 1080 by 1920 display is saved
        // as "1080" and "1920".
        editor2.putString("widthContentView",String.valueOf(widthContentView));
        editor2.putString("heightContentView",String.valueOf(heightContentView));
        // apply writes to disk in the background, but the new values are visible at once to later
        // getSharedPreferences reads in this process.
        editor2.apply();

        getSharedPreferences("COUNT", MODE_PRIVATE);

        profile = new ProfileFragment();
        designs = new DesignsFragment();
        designers = new DesignersFragment();
        favorite = new FavoriteFragment();


        BottomNavigationView navigation =  findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        BottomNavigationViewHelper.removeShiftMode(navigation);
        // No back stack entry is added, here or on tab switches, so Back never steps through tab
        // history.
        getSupportFragmentManager().beginTransaction().replace(R.id.content,designs).commit();
        // Marks the first menu item as selected to accompany the designs fragment shown just
        // above.
        navigation.getMenu().getItem(0).setChecked(true);



    }


    /**
     * Returning true lets the bar mark the tapped item as selected; an unknown id returns false
     * and the selection stays where it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.navigation_designs:

                    getSupportFragmentManager().beginTransaction().replace(R.id.content,designs).commit();

                    return true;

                case R.id.navigation_designers:

                    getSupportFragmentManager().beginTransaction().replace(R.id.content, designers).commit();

                    return true;

                case R.id.navigation_favorites:
                    getSupportFragmentManager().beginTransaction().replace(R.id.content,favorite).commit();

                    return true;

                case R.id.navigation_profile:
                    getSupportFragmentManager().beginTransaction().replace(R.id.content,profile).commit();

                    return true;
            }
            return false;
        }
    };





    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so Back leaves the app instead of returning to an earlier screen.
        this.finishAffinity();
    }




    /**
     * Returns false, after a long toast, when there is no active network (netInfo is null) or it
     * is not connected or not available; otherwise true.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection and Refresh!",
                    Toast.LENGTH_LONG).show();

            return false;
        }
        return true;
    }



    private void showLoading() {

        // The message is reset on every call, and show is skipped when the dialog is already up so
        // repeat calls do not stack dialogs.
        progress.setMessage("Please wait until finish downloading app data..");

        if (!progress.isShowing())
            progress.show();

    }

    private void hideLoading() {

        // The null check makes this safe to call before any dialog has been created.
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }
}
