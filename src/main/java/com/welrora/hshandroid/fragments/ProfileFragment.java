/*
 * Shows the signed-in user's profile screen. A bottom navigation bar switches one shared list view
 * between the user's designs, their clones and two designer lists, or hides the list to show the
 * photo, name, version label and logout button. The user's identity comes from the USER_INFO
 * preferences and is read into me before any fetch, because every request URL ends with the user's
 * id. Each fetch runs on AsyncHttpClient behind one shared progress dialog, parses the returned
 * JSON array with Gson into Design or Designer objects, and sets a fresh adapter on the list.
 * Every tab switch first clears the COUNT preferences.
 */
package com.welrora.hshandroid.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrora.hshandroid.BottomNavigationViewHelper;
import com.welrora.hshandroid.Constant;
import com.welrora.hshandroid.ListDesignersViewAdapter;
import com.welrora.hshandroid.ListDesignsViewAdapter;
import com.welrora.hshandroid.MainActivity;
import com.welrora.hshandroid.NoInternetConnection;
import com.welrora.hshandroid.R;
import com.welrora.hshandroid.domain.Design;
import com.welrora.hshandroid.domain.Designer;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    int margin = 0;
    /**
     * rootView holds the inflated layout; the navigation listener passes it to each fetch so the
     * callback can find the list view after the request returns.
     */
    View rootView, view;
    private ImageView imageHolder;
    ImageView profilePhoto, profileBg;
    /**
     * One dialog is shared by every fetch. It is created in onCreateView, so showLoading must not
     * run before that point.
     */
    ProgressDialog progress;
    ListView listView;
    TextView myName;
    Button button_facebook_login;
    ConstraintLayout clPage;

    TextView tvVersionNo;
    /**
     * Filled from preferences in onCreateView before the first fetch. The designs, clones and
     * summary requests read its id, while the two crash requests read preferences again instead.
     */
    Designer me = null;


    /**
     * Builds the view, wires the navigation bar, loads the stored user, fills the header and
     * starts the first designs fetch. The screen opens in the same state the mydesigns tab
     * produces.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        // The listener is attached before any view state is set, so a selection event always finds
        // rootView and the field views already assigned.
        BottomNavigationView navigation = rootView.findViewById(R.id.navigationProfile);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        BottomNavigationViewHelper.removeShiftMode(navigation);

        // isOnline also shows a toast when offline. The method keeps building the view after
        // starting the no-connection activity, so the fetches below still run.
        if(!isOnline()) {
            Intent noInternet = new Intent(getContext(), NoInternetConnection.class);
            startActivity(noInternet);
        }

        clPage = rootView.findViewById(R.id.clPage);
        progress = new ProgressDialog(getContext());

        // Must run before the Picasso call and getAndShowMyDesigns, since both read me. Missing
        // preference keys give null fields, and concatenating a null id into a URL appends the
        // text "null".
        me = getUserFromSharedPref();

        listView = rootView.findViewById(R.id.list_my_designs_view);
        tvVersionNo = rootView.findViewById(R.id.tvVersionNo);
        profileBg = rootView.findViewById(R.id.ivProfileBg);
        button_facebook_login = rootView.findViewById(R.id.button_facebook_login);
        profilePhoto = rootView.findViewById(R.id.ivProfilePhoto);

        // The photo URL is built from the stored facebook id and loaded asynchronously by Picasso
        // into profilePhoto.
        Picasso.with(getContext())
                .load("https://graph.facebook.com/" + me.getFacebookId() + "/picture?type=normal")
                .into(profilePhoto);

        myName = rootView.findViewById(R.id.tvMyName);
        myName.setText(me.getDisplayName());

        getAndShowMyDesigns(rootView);

        // Logs out without asking: it clears every USER_INFO entry, including the cached design
        // JSON, then starts MainActivity tagged with a logout extra.
        button_facebook_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedpreferences = v.getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                sharedpreferences.edit().clear().apply();
                Intent startMain = new Intent(getActivity(), MainActivity.class);
                startMain.putExtra("logout", "logout");
                startActivity(startMain);
            }
        });

        // Applies the mydesigns tab state at startup: the COUNT preferences are cleared, the list
        // is shown, and the profile header views are hidden until the profile tab is chosen.
        SharedPreferences sharedpreferencescount = getContext().getSharedPreferences("COUNT", Context.MODE_PRIVATE);
        sharedpreferencescount.edit().clear().apply();
        button_facebook_login.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        profilePhoto.setVisibility(View.INVISIBLE);
        myName.setVisibility(View.INVISIBLE);
        profileBg.setVisibility(View.INVISIBLE);
        getAndShowMyDesigns(rootView);

        return rootView;
    }


    /**
     * Each case clears COUNT, then swaps visibility between the list and the profile views.
     * Returning true marks the tapped item as selected; an unknown id returns false and the
     * selection stays unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                // Reloads the user's own designs into the shared list. The new adapter replaces
                // whatever the previous tab showed.
                case R.id.mydesigns:

                    SharedPreferences sharedpreferencescount = getContext().getSharedPreferences("COUNT", Context.MODE_PRIVATE);
                    sharedpreferencescount.edit().clear().apply();

                    button_facebook_login.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    profilePhoto.setVisibility(View.INVISIBLE);
                    myName.setVisibility(View.INVISIBLE);
                    profileBg.setVisibility(View.INVISIBLE);
                    getAndShowMyDesigns(rootView);

                    tvVersionNo.setVisibility(View.INVISIBLE);
                    return true;

                // Clones reuse the designs list view and row layout; only the request URL differs
                // from the mydesigns case.
                case R.id.clones:

                    SharedPreferences sharedpreferencescountclone = getContext().getSharedPreferences("COUNT", Context.MODE_PRIVATE);
                    sharedpreferencescountclone.edit().clear().apply();

                    button_facebook_login.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    profilePhoto.setVisibility(View.INVISIBLE);
                    myName.setVisibility(View.INVISIBLE);
                    profileBg.setVisibility(View.INVISIBLE);
                    getAndShowClones(rootView);
                    tvVersionNo.setVisibility(View.INVISIBLE);
                    return true;

                // Shows designers through list_designers rows in the same list view, with the
                // adapter tagged CRASHING.
                case R.id.crashing:

                    SharedPreferences sharedpreferencescountfollows = getContext().getSharedPreferences("COUNT", Context.MODE_PRIVATE);
                    sharedpreferencescountfollows.edit().clear().apply();

                    button_facebook_login.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    profilePhoto.setVisibility(View.INVISIBLE);
                    myName.setVisibility(View.INVISIBLE);
                    profileBg.setVisibility(View.INVISIBLE);
                    getAndShowMyCrashing(rootView);
                    tvVersionNo.setVisibility(View.INVISIBLE);
                    return true;

                // Same as the crashing case except for the URL and the CRASHES tag given to the
                // adapter.
                case R.id.crashes:

                    SharedPreferences sharedpreferencescountcrashes = getContext().getSharedPreferences("COUNT", Context.MODE_PRIVATE);
                    sharedpreferencescountcrashes.edit().clear().apply();

                    button_facebook_login.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    profilePhoto.setVisibility(View.INVISIBLE);
                    myName.setVisibility(View.INVISIBLE);
                    profileBg.setVisibility(View.INVISIBLE);
                    getAndShowCrashes(rootView);
                    tvVersionNo.setVisibility(View.INVISIBLE);
                    return true;


                // Makes no request. The list is only hidden, so it keeps the last adapter and
                // shows it again unchanged when a list tab is picked later.
                case R.id.profile:

                    SharedPreferences sharedpreferencescountprofile = getContext().getSharedPreferences("COUNT", Context.MODE_PRIVATE);
                    sharedpreferencescountprofile.edit().clear().apply();

                    button_facebook_login.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                    profilePhoto.setVisibility(View.VISIBLE);
                    myName.setVisibility(View.VISIBLE);
                    profileBg.setVisibility(View.VISIBLE);
                    tvVersionNo.setVisibility(View.VISIBLE);
                    return true;
            }

            return false;
        }

    };


    /**
     * Fetches a designer array for the stored user and shows it in list_favorites_view, looked up
     * inside the passed view. If that view lacks the id, findViewById returns null and the inner
     * catch absorbs the resulting exception.
     */
    private void getAndShowProfileSummary(final View view) {
        final AsyncHttpClient client = new AsyncHttpClient();

        showLoading();
        client.get(getContext(), Constant.PROFILE_SUMMARY_URL + me.getId(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray myDesignersArray) {
                        hideLoading();
                        Log.d("GetDesigns", "Success! JSON");

                        try {
                            Gson gson = new Gson();
                            // Gson maps each array element to a Designer by field name. An empty
                            // array gives an empty list, and the adapter then shows no rows.
                            Designer[] designers = gson.fromJson(myDesignersArray.toString(), Designer[].class);
                            // Arrays.asList returns a fixed-size view of the array. Copying it
                            // into an ArrayList gives the adapter a list that can grow or shrink.
                            ArrayList<Designer> designersArrayList = new ArrayList<>(Arrays.asList(designers));
                            try {
                                ListDesignersViewAdapter adapter = new ListDesignersViewAdapter(getContext(), R.layout.list_designers, designersArrayList);
                                ListView androidListView = view.findViewById(R.id.list_favorites_view);
                                androidListView.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    // Only hides the dialog and logs. The list keeps whatever adapter it had
                    // before, so a failed refresh leaves the old rows on screen.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                        // Hide Progress Dialog
                        hideLoading();

                        Log.d("createPublicService", "Fail " + e.toString());
                        Log.d("createPublicService", "Status code " + statusCode);
                    }
                }
        );
    }

    /**
     * Fetches the user's designs, caches the raw JSON in USER_INFO, then shows the designs in the
     * shared list tagged MYDESIGNS.
     */
    private void getAndShowMyDesigns(final View view) {
        final AsyncHttpClient client = new AsyncHttpClient();

        showLoading();
        client.get(getContext(), Constant.PROFILE_MYDESIGNS_URL + me.getId(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray myDesignsArray) {
                        hideLoading();
                        Log.d("GetDesigns", "Success! JSON");

                        try {
                            Gson gson = new Gson();
                            Design[] designs = gson.fromJson(myDesignsArray.toString(), Design[].class);
                            Log.d("mydesignssp", myDesignsArray.toString());
                            // The cache lives in USER_INFO, so both logout paths erase it. Any
                            // reader must use the key exactly as spelled here.
                            SharedPreferences sharedpreferences = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorDesigns = sharedpreferences.edit();
                            editorDesigns.putString("myDesings", myDesignsArray.toString());
                            editorDesigns.apply();

                            ArrayList<Design> designsArrayList = new ArrayList<>(Arrays.asList(designs));
                            try {
                                ListDesignsViewAdapter adapter = new ListDesignsViewAdapter(getContext(), R.layout.list_designs, designsArrayList);
                                // The clones fetch gives its adapter no location tag; this tag is
                                // the only adapter setting that differs between the two design
                                // lists.
                                adapter.setViewLocation("MYDESIGNS");
                                ListView androidListView = view.findViewById(R.id.list_my_designs_view);
                                androidListView.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                        // Hide Progress Dialog
                        hideLoading();
                        Log.d("createPublicService", "Fail " + e.toString());
                        Log.d("createPublicService", "Status code " + statusCode);
                    }
                }
        );
    }

    /**
     * Same flow as getAndShowMyDesigns, but nothing is cached and the adapter gets no location
     * tag.
     */
    private void getAndShowClones(final View view) {
        final AsyncHttpClient client = new AsyncHttpClient();

        showLoading();
        client.get(getContext(), Constant.PROFILE_CLONES_URL + me.getId(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray clonedDesignsArray) {
                        hideLoading();
                        Log.d("GetDesigns", "Success! JSON");

                        try {
                            Gson gson = new Gson();
                            Design[] designs = gson.fromJson(clonedDesignsArray.toString(), Design[].class);
                            ArrayList<Design> designsArrayList = new ArrayList<>(Arrays.asList(designs));
                            try {
                                ListDesignsViewAdapter adapter = new ListDesignsViewAdapter(getContext(), R.layout.list_designs, designsArrayList);
                                ListView androidListView = view.findViewById(R.id.list_my_designs_view);
                                androidListView.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                        // Hide Progress Dialog
                        hideLoading();

                        Log.d("createPublicService", "Fail " + e.toString());
                        Log.d("createPublicService", "Status code " + statusCode);
                    }
                }
        );
    }


    /**
     * Fetches designers for the crashing tab. It builds a new Designer from preferences for the id
     * instead of using me, so a later change to the stored id is picked up here.
     */
    private void getAndShowMyCrashing(final View view) {
        final AsyncHttpClient client = new AsyncHttpClient();

        showLoading();
        client.get(getContext(), Constant.PROFILE_CRASHING_URL + getUserFromSharedPref().getId(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        hideLoading();

                        // Logs the whole response body, so large arrays produce long log lines.
                        Log.d("GetDesigners", "Success! JSON" + response.toString());

                        try {
                            Gson gson = new Gson();
                            Designer[] designers = gson.fromJson(response.toString(), Designer[].class);
                            ArrayList<Designer> designersArrayList = new ArrayList<>(Arrays.asList(designers));
                            try {
                                ListDesignersViewAdapter adapter = new ListDesignersViewAdapter(getContext(), R.layout.list_designers, designersArrayList);
                                // CRASHING and CRASHES are the only settings that tell this list
                                // apart from getAndShowCrashes, since both use the same row layout
                                // and list view.
                                adapter.setViewCrash("CRASHING");
                                ListView androidListView = view.findViewById(R.id.list_my_designs_view);
                                androidListView.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                        // Hide Progress Dialog
                        hideLoading();

                        Log.d("createPublicService", "Fail " + e.toString());
                        Log.d("createPublicService", "Status code " + statusCode);
                    }
                }
        );
    }

    /**
     * Mirror of getAndShowMyCrashing with a different URL and the CRASHES tag.
     */
    private void getAndShowCrashes(final View view) {
        final AsyncHttpClient client = new AsyncHttpClient();

        showLoading();
        client.get(getContext(), Constant.PROFILE_CRASHES_URL + getUserFromSharedPref().getId(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        hideLoading();

                        Log.d("GetDesigners", "Success! JSON" + response.toString());

                        try {
                            Gson gson = new Gson();
                            Designer[] designers = gson.fromJson(response.toString(), Designer[].class);
                            ArrayList<Designer> designersArrayList = new ArrayList<>(Arrays.asList(designers));
                            try {
                                ListDesignersViewAdapter adapter = new ListDesignersViewAdapter(getContext(), R.layout.list_designers, designersArrayList);
                                adapter.setViewCrash("CRASHES");
                                ListView androidListView = view.findViewById(R.id.list_my_designs_view);
                                androidListView.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                        // Hide Progress Dialog
                        hideLoading();

                        Log.d("createPublicService", "Fail " + e.toString());
                        Log.d("createPublicService", "Status code " + statusCode);
                    }
                }
        );
    }

    /**
     * Handles request code 20 only. On RESULT_OK the camera's bitmap under the "data" extra is
     * written to external storage, then read back from the file and shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Declared locally, so whatever starts the camera must use the same value 20 or this
        // branch never runs.
        int CAMERA_REQUEST_CODE = 20;

        // Check which request we're responding to
        if (CAMERA_REQUEST_CODE == requestCode) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // The timestamp is computed once and reused, so the stored name and the name read
                // back match. Two calls could fall on different seconds.
                String strCurrentDate = currentDateFormat();
                storeCameraPhotoInSDCard(bitmap, strCurrentDate);
                String storeFilename = "photo_" + strCurrentDate + ".jpg";
                Bitmap mBitmap = getImageFileFromSDCard(storeFilename);
                imageHolder.setImageBitmap(mBitmap);
            }
        }
    }

    /**
     * Gives an eight-digit year-month-day, an underscore, then hour, minute and second each
     * separated by underscores, using the default locale and time zone.
     */
    private String currentDateFormat(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        return dateFormat.format(new Date());
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the root of external storage. Try-with-resources
     * closes the stream, and any failure is only printed, so a later read of that name finds no
     * file.
     */
    private void storeCameraPhotoInSDCard(Bitmap bitmap, String currentDate){
        File outputFile = new File(Environment.getExternalStorageDirectory(), "photo_" + currentDate + ".jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing, because FileNotFoundException is an IOException
     * caught here, and also when BitmapFactory cannot decode the bytes.
     */
    private Bitmap getImageFileFromSDCard(String filename){
        Bitmap bitmap = null;
        File imageFile = new File(Environment.getExternalStorageDirectory(), filename);
        try (FileInputStream fis = new FileInputStream(imageFile)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The message is reset every time, but the dialog is shown only if hidden, so overlapping
     * fetches share one dialog. The first request to finish hides it even while others are still
     * pending.
     */
    private void showLoading() {
        progress.setMessage("Loading.......");
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    /**
     * The null check lets this run even if a callback arrives before progress exists.
     */
    private void hideLoading() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Rebuilds a Designer from the six stored strings. Missing keys come back as null, and the
     * boolean, both counts and both lists are always fixed defaults, since only identity fields
     * are kept in preferences.
     */
    private Designer getUserFromSharedPref() {
        SharedPreferences sharedpreferences = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

        return new Designer(sharedpreferences.getString("id", null),
                sharedpreferences.getString("username", null),
                sharedpreferences.getString("displayName", null),
                sharedpreferences.getString("imageUrl", null),
                sharedpreferences.getString("facebookId", null),
                sharedpreferences.getString("loggedInFrom", null),
                false,
                0,
                0,
                new ArrayList<>(),
                new ArrayList<>());
    }

    /**
     * Asks for confirmation first. Yes clears USER_INFO and starts MainActivity with the same
     * logout extra as the button path; No only closes the dialog.
     */
    public void logout(View v){
        new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .setTitle("LOGOUT")
                .setMessage("Are you sure! Do you want to logout from this app..")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sharedpreferences = v.getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                        sharedpreferences.edit().clear().apply();
                        Intent startMain = new Intent(getActivity(), MainActivity.class);
                        startMain.putExtra("logout", "logout");
                        startActivity(startMain);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Counts as online only when an active network exists and reports itself both connected and
     * available. getActiveNetworkInfo returns null when there is no default network, which the
     * first test covers before any method call on netInfo.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            Toast.makeText(getContext(), "Please check your Internet Connection and Refresh!", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


}
