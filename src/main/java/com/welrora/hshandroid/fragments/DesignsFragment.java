/*
 * Shows the current user's designs in a searchable list and offers two shortcuts: the camera icon
 * opens XYZCamera to measure a room, and the create icon opens CreateRoom. Loading a list takes
 * three steps. A POST carries the user's id and the encoded search key, Gson turns the returned
 * JSON array into Design objects, and every reply installs a new list adapter. The search box
 * re-queries on every change of text, and the user's id is read again from the USER_INFO
 * preferences for each search.
 */
package com.welrora.hshandroid.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.welrora.hshandroid.CreateRoom;
import com.welrora.hshandroid.Constant;
import com.welrora.hshandroid.ListDesignsViewAdapter;
import com.welrora.hshandroid.NoInternetConnection;
import com.welrora.hshandroid.R;
import com.welrora.hshandroid.XYZCamera;
import com.welrora.hshandroid.domain.Design;
import com.welrora.hshandroid.domain.Designer;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesignsFragment extends Fragment {
    private final int requestCode = 20;
    private ImageView imageHolder;
    ProgressDialog progress;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_designs, container, false);

        // When offline, the user is sent to NoInternetConnection, yet the view is still built and
        // the first search still runs.
        if (isOnline() == false) {
            // Show no Internet connection Window
            Intent noInternet = new Intent(getContext(), NoInternetConnection.class);
            startActivity(noInternet);
        }

        progress = new ProgressDialog(getContext());
        ImageView camera = rootView.findViewById(R.id.ivCamera);

        imageHolder = rootView.findViewById(R.id.photo);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent openCamera = new Intent(getContext(), XYZCamera.class);
                startActivity(openCamera);

            }
        });

        // One intent is built together with the view and reused for every press of the create
        // icon.
        final Intent intents=new Intent(getActivity(),CreateRoom.class);
        ImageView create = rootView.findViewById(R.id.ivCreate);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startActivity(intents);
            }
        });
        getAndShowDesigns(rootView, "");
        setupSearchDesigns(rootView);
        return rootView;
    }

    private void getAndShowDesigns(final View view, String searchKey) {

        AsyncHttpClient client = new AsyncHttpClient();
        // The URL template holds the placeholder MYID, which is replaced by the stored user id.
        // String.replace throws on a null replacement, so a user without a stored id fails here
        // before any request is made.
        String url = Constant.DESIGNS_SEARCH_URL.replace("MYID", getUserFromSharedPref().getId());

        Log.d("url is ...............", url);

        // The search key is appended after the template, percent-encoded, and an empty key lists
        // all designs.
        client.post(getContext(), url + Uri.encode(searchKey), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.d("GetDesigners", "Success! JSON" + response.toString());
                // The outer try covers parsing the reply into Design objects, and the inner one
                // covers building and installing the adapter. A failure in either is only printed,
                // and the list keeps its old contents.
                try {
                    String designsArray = response.toString();
                    Log.d("designsarray", designsArray);
                    Gson gson = new Gson();
                    Design[] designs = gson.fromJson(designsArray, Design[].class);
                    ArrayList<Design> designsArrayList = new ArrayList<>(Arrays.asList(designs));
                    try {
                        ListDesignsViewAdapter adapter = new ListDesignsViewAdapter(getContext(), R.layout.list_designs, designsArrayList);
                        adapter.setViewLocation("HOME");
                        ListView androidListView = view.findViewById(R.id.list_my_designs_view);
                        androidListView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Failures are only logged, and nothing is shown to the user.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                Log.d("createPublicService", "Fail " + e.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }

    private void setupSearchDesigns(final View view) {

        final SearchView searchView = view.findViewById(R.id.searchView);

        // As in the designers tab, each change of text sends a new request and the last reply to
        // arrive fills the list; submit is consumed without further action.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                getAndShowDesigns(view, query);
                return true;
            }
        });

    }


    private void showLoading() {

        progress.setMessage("Loading.......");

        if (!progress.isShowing()) {
            progress.show();
        }

    }

    private void hideLoading() {

        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

    }

    private Designer getUserFromSharedPref() {

        // Only getId is read from this Designer, so its lists are passed as null.
        SharedPreferences sharedpreferences = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

        return new Designer(sharedpreferences.getString("id", null),
                sharedpreferences.getString("username", null),
                sharedpreferences.getString("displayName", null),
                sharedpreferences.getString("imageUrl", null),
                sharedpreferences.getString("facebookId", null),
                sharedpreferences.getString("loggedInFrom", null),
                false, 0, 0, null, null);

    }

    public boolean isOnline() {

        ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        // The device counts as online only when an active network exists and is both connected and
        // available; otherwise a toast asks the user to refresh.
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {

            Toast.makeText(getContext(), "Please check your Internet Connection and Refresh!", Toast.LENGTH_LONG).show();

            return false;
        }

        return true;

    }
}
