/*
 * Lists designers in a tab. On creation it checks connectivity, then POSTs a search to the server
 * and fills the list from the returned JSON array, re-running the search on every change of the
 * search text. follow sends a follow request for one designer and, once it succeeds, reloads the
 * full list. The progress dialog is created in onCreateView and shared by follow's loading helpers
 * and onDetach, so none of them may run before the view exists. Searches take the current user's
 * id from the USER_INFO preferences, but follows take it from the hosting activity's intent extra.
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
import android.widget.ListView;
import android.widget.Toast;

import com.welrora.hshandroid.Constant;
import com.welrora.hshandroid.ListDesignersViewAdapter;
import com.welrora.hshandroid.NoInternetConnection;
import com.welrora.hshandroid.R;
import com.welrora.hshandroid.domain.Designer;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesignersFragment extends Fragment {

    ProgressDialog progress;
    private View parentView;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_designers, container, false);

        // When offline, a toast is shown and NoInternetConnection is started, but the setup below
        // still runs and its request simply fails.
        if(isOnline()==false){
            // Show no Internet connection Window
            Intent noInternet = new Intent(getContext(),NoInternetConnection.class);
            startActivity(noInternet);
        }

        ListView androidListView = parentView.findViewById(R.id.list_favorites_view);
        androidListView.setPadding(0, 0, 0, 55);

        progress = new ProgressDialog(getContext());
        // An empty key loads the whole list before the user types anything.
        getAndShowDesigners(parentView,"");
        setupSearchDesigners(parentView);
        return parentView;

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissing here keeps the dialog from staying on screen after the fragment leaves its
        // activity while a follow request is still pending.
        progress.dismiss();
    }

    private void getAndShowDesigners(final View view,String searchKey) {
        AsyncHttpClient client = new AsyncHttpClient();
               // The user id and the encoded key go in the URL and the body is null. A key of Ann
               // Lee is sent as Ann%20Lee, and a missing stored id is concatenated as the text
               // null.
               client.post(getContext(), Constant.DESIGNERS_SEARCH_URL+getUserFromSharedPref().getId()+"&displayName="+Uri.encode(searchKey), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray designersResp) {
                Log.d("GetDesigners", "Success! JSON");
                Gson gson = new Gson();
                // Designer has no no-argument constructor, so Gson fills its fields straight from
                // the JSON names without running the constructor or the field initializers; fields
                // absent from the JSON stay null or zero.
                Designer[] designers = gson.fromJson(designersResp.toString(), Designer[].class);
                ArrayList<Designer> designersArrayList = new ArrayList<>(Arrays.asList(designers));
                // The user may have left this tab before the answer came
                if (getContext() == null) {
                    return;
                }

                ListDesignersViewAdapter adapter = new ListDesignersViewAdapter(getContext(), R.layout.list_designers, designersArrayList);
                adapter.setViewCrash("DESIGNERS");
                ListView androidListView = view.findViewById(R.id.list_favorites_view);
                androidListView.setAdapter(adapter);


            }

            // Failures are only logged, and the list keeps whatever it showed before.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                Log.d("createPublicService", "Fail " + e.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }

    public void follow(String designerId) {

        // The follower is the id passed to the hosting activity under the extra id, not the id
        // read from preferences.
        String followerId = getActivity().getIntent().getStringExtra("id");

        AsyncHttpClient client = new AsyncHttpClient();
        showLoading();
        client.get(getContext(), Constant.DESIGNER_FOLLOW_URL + designerId + "/" + followerId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                hideLoading();

                Log.d("GetDesigners", "Success! JSON" + response.toString());
                if (getContext() == null) {
                    return;
                }
                // Reloads with an empty key, so any search text the user typed no longer filters
                // the list shown.
                getAndShowDesigners(parentView,"");


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                hideLoading();
                Log.d("createPublicService", "Fail " + e.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }

    private  void setupSearchDesigners(final View view){

        final SearchView  searchView = view.findViewById(R.id.svDesigners);
        // Each keystroke starts its own request and each reply installs a new adapter, so the
        // reply that arrives last decides what is shown. Submitting adds nothing and returns true
        // to mark the event handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                getAndShowDesigners(view,query);
                return true;
            }
        });

    }

    private void showLoading() {

        progress.setMessage("Following...");

        if (!progress.isShowing()) {
            progress.show();
        }

    }

    private void hideLoading() {

        // The null check lets this run even if the dialog was never created.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

    }


    private Designer getUserFromSharedPref(){

        // Only the id of this temporary Designer is used, so the lists are passed as null.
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

        ConnectivityManager conMgr =  (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        // Returns false when there is no active network, or it is not both connected and
        // available, and tells the user by toast.
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {

            Toast.makeText(getContext(),"Please check your Internet Connection and Refresh!",Toast.LENGTH_LONG).show();

            return false;
        }

        return true;

    }

}
