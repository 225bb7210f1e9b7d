/*
 * Loads the signed-in user's designs from the server and lists them. The user id comes from the
 * "id" key in USER_INFO and is appended to Constant.PROFILE_MYDESIGNS_URL. The JSON array reply is
 * mapped by Gson to Design objects and handed to ListDesignsViewAdapter. Failures are only logged,
 * which leaves the list empty.
 */
package com.welrora.hshandroid;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.welrora.hshandroid.domain.Design;
import com.welrora.hshandroid.domain.Designer;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowDesigns extends AppCompatActivity {

    ProgressDialog progress;
    int position;
    String positionInString;
    private List<Designer> mDesignersList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_designs);

        getAndShowDesigns();

    }

    private void getAndShowDesigns() {
        AsyncHttpClient client = new AsyncHttpClient();

        // With no stored id, string concatenation appends the text "null" to the base URL.
        String url = Constant.PROFILE_MYDESIGNS_URL + getSharedPreferences("USER_INFO", MODE_PRIVATE).getString("id", null);

        Log.d("url is ...............",url);

        client.get(this, url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray myDesignsArray) {
                Log.d("GetDesigns", "Success! JSON");

                try {
                    Gson gson = new Gson();
                    // The array is converted back to text because Gson maps from a JSON string,
                    // not from org.json objects.
                    Design[] myDesigns = gson.fromJson(myDesignsArray.toString(), Design[].class);
                    ArrayList<Design> myDesignsArrayList = new ArrayList<Design>(Arrays.asList(myDesigns));

                    try {
                        ListDesignsViewAdapter adapter = new ListDesignsViewAdapter(ShowDesigns.this,
                                R.layout.list_designs, myDesignsArrayList);
                        ListView androidListView = findViewById(R.id.list_my_designs_view);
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
                Log.d("createPublicService", "Fail " + e.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }



    private void showLoading() {
        progress.setMessage("Following...");
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    /**
     * Checks for null, unlike showLoading, which requires progress to have been created first.
     */
    private void hideLoading() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
