/*
 * Shows the designs cached as JSON under "myDesings" in USER_INFO while the device is offline. The
 * create and camera buttons are hidden and a refresh button is shown instead. Refresh opens
 * MainActivity once a network is up. Otherwise the activity starts a new copy of itself and
 * finishes the old one, which re-reads the cache each time.
 */
package com.welrora.hshandroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.welrora.hshandroid.domain.Design;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class MydesignsOffline extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_designs);

        // The click handler is wired, but the create button is hidden a few lines below, so it
        // cannot be tapped on this screen.
        Intent intents = new Intent(this, CreateRoom.class);
        ImageView create = this.findViewById(R.id.ivCreate);
        create.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(intents);
            }
        });

        ImageView camera = findViewById(R.id.ivCamera);

        create.setVisibility(View.GONE);
        camera.setVisibility(View.GONE);

        Button refresh = findViewById(R.id.btnRefreshInOfflineMode);
        refresh.setVisibility(View.VISIBLE);

        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isOnline()) {
                    Intent mainActivity = new Intent(MydesignsOffline.this, MainActivity.class);
                    MydesignsOffline.this.startActivity(mainActivity);
                } else {
                    // Starting a new copy before finishing this one reloads the cached list while
                    // leaving a single instance on the back stack.
                    Intent reload = new Intent(MydesignsOffline.this, MydesignsOffline.class);
                    MydesignsOffline.this.startActivity(reload);
                    MydesignsOffline.this.finish();
                }
            }
        });

        showMyDesignsFromSharedPreferance();

    }

    /**
     * A missing key gives a null string, for which Gson returns null; Arrays.asList then throws.
     * The outer catch swallows that, leaving the list without an adapter, and malformed JSON ends
     * the same way.
     */
    public void showMyDesignsFromSharedPreferance() {

        SharedPreferences sharedpreferences = this.getSharedPreferences("USER_INFO", 0);
        String myDesignsAsString = sharedpreferences.getString("myDesings", null);

        Log.d("mydesignssp", String.valueOf(myDesignsAsString));

        try {
            Gson gson = new Gson();
            Design[] myDesigns = gson.fromJson(myDesignsAsString, Design[].class);
            ArrayList<Design> myDesignsArrayList = new ArrayList<Design>(Arrays.asList(myDesigns));

            try {
                ListDesignsViewAdapter adapter = new ListDesignsViewAdapter(MydesignsOffline.this,
                        R.layout.list_designs, myDesignsArrayList);
                // Passes the "HOME" view location to the adapter; ShowDesigns builds the same
                // adapter without setting one.
                adapter.setViewLocation("HOME");
                ListView androidListView = findViewById(R.id.list_my_designs_view);
                androidListView.setAdapter(adapter);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } catch (Exception e) {
        }


    }

    //check if there is internet conection before getting data from server
    public boolean isOnline() {
        // Uses the same test as MainActivity.isOnline: true only when an active network is
        // connected and available, with a toast shown on false.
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
