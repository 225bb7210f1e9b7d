/*
 * Shows the signed-in user's favourite designs in a list. When the view is created, the fragment
 * checks connectivity and opens the no-connection screen if offline, then creates a progress
 * dialog and requests the favourites for the stored user id. On success, the JSON array is parsed
 * with Gson into Design objects, cached as raw text in the "USER_INFO" preferences and bound to
 * the list view through ListDesignsViewAdapter. A failed request only hides the dialog and logs
 * the error.
 */
package com.welrora.hshandroid.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.welrora.hshandroid.Constant;
import com.welrora.hshandroid.ListDesignsViewAdapter;
import com.welrora.hshandroid.NoInternetConnection;
import com.welrora.hshandroid.R;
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

public class FavoriteFragment extends Fragment {
    View view;
    ProgressDialog progress;

    public FavoriteFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // Being offline does not stop the method: it still goes on to create the dialog and send
        // the request below.
        if (!isOnline()) {
            Intent noInternet = new Intent(getContext(), NoInternetConnection.class);
            startActivity(noInternet);
        }
        // This must run before getAndShowMyDesigns, because showLoading calls methods on progress
        // without checking it for null.
        progress = new ProgressDialog(this.getContext());

        getAndShowMyDesigns(view);
        return view;
    }

    private void getAndShowMyDesigns(final View view) {

        //get data or URL and send it to adapter to create the views
        AsyncHttpClient client = new AsyncHttpClient();

        showLoading();
        // The id is read from the "USER_INFO" preferences through getUserFromSharedPref and
        // appended directly to the favourites URL.
        String url = Constant.PROFILE_FAVOURITES_URL + this.getUserFromSharedPref().getId();

        client.get(this.getContext(), url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray myDesignsArray) {
                hideLoading();
                Log.d("GetDesigns", "Success! JSON");
                try {

                    Gson gson = new Gson();

                    // Gson maps each array element to one Design, so an empty array gives an empty
                    // list.
                    Design[] designs = gson.fromJson(myDesignsArray.toString(), Design[].class);
                    Log.d("mydesignssp", myDesignsArray.toString());
                    SharedPreferences sharedpreferences = FavoriteFragment.this.getContext().getSharedPreferences("USER_INFO",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorDesigns = sharedpreferences.edit();
                    // Each successful load overwrites the previously stored raw JSON under this
                    // key, which is spelled exactly as written.
                    editorDesigns.putString("myDesings", myDesignsArray.toString());
                    editorDesigns.apply();

                    ArrayList<Design> designsArrayList = new ArrayList<>(Arrays.asList(designs));
                    try {
                        ListDesignsViewAdapter adapter = new ListDesignsViewAdapter(
                                FavoriteFragment.this.getContext(),
                                R.layout.list_designs, designsArrayList);
                        // The adapter is given the location tag "MYDESIGNS", even though this list
                        // shows favourites.
                        adapter.setViewLocation("MYDESIGNS");

                        ListView androidListView = view.findViewById(R.id.list_favorites_view);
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
                hideLoading();
                Log.d("createPublicService", "Fail " + e.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes the dialog when the fragment detaches, even if the request has not answered yet.
        progress.dismiss();
    }

    private void showLoading() {
        // The message is set on every call, but show is called only when the dialog is not already
        // visible.
        progress.setMessage("Loading favorite designs...");
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    private void hideLoading() {
        // Unlike showLoading, this checks progress for null before using it.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
    private Designer getUserFromSharedPref()
    {
        SharedPreferences sharedpreferences = this.getContext().getSharedPreferences("USER_INFO",
                Context.MODE_PRIVATE);

        // Only the six string fields come from preferences, and any missing key becomes null. The
        // remaining arguments are fixed as false, 0, 0, null, null.
        return new Designer(
                sharedpreferences.getString("id", null),
                sharedpreferences.getString("username", null),
                sharedpreferences.getString("displayName", null),
                sharedpreferences.getString("imageUrl", null),
                sharedpreferences.getString("facebookId", null),
                sharedpreferences.getString("loggedInFrom", null),
                false,
                0,
                0,
                null,
                null);
    }
    public boolean isOnline() {
        ConnectivityManager conMgr =  (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // The device counts as offline if there is no active network or if it is not connected or
        // not available. In that case, the toast is shown as a side effect before returning.
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable())
        {
            Toast.makeText(getContext(), "Please check your Internet Connection and Refresh!", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
