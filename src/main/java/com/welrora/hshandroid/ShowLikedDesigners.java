/*
 * Lists the designers who liked one design. designId and myId come from the launching intent's
 * extras and form the request on Constant.GET_LIKED_DESIGNERS_URL. The JSON array reply is mapped
 * by Gson to Designer objects and shown through ListDesignersViewAdapter in the favorites list
 * view. A failed request is only logged.
 */
package com.welrora.hshandroid;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.welrora.hshandroid.domain.Designer;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowLikedDesigners extends AppCompatActivity {

    String myId;
    String designId;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_designers);
        // Extras are required: if the activity is launched without them, bundle is null and the
        // next line throws.
        Bundle bundle = getIntent().getExtras();

        designId = bundle.getString("designId");
        myId = bundle.getString("myId");

        ListView designers = findViewById(R.id.list_favorites_view);
        // Adds 10 pixels of padding on top only; setPadding takes raw pixels, not dp.
        designers.setPadding(0, 10, 0, 0);

        getAndShowLikedDesigners();
    }

    private void getAndShowLikedDesigners() {
        AsyncHttpClient client = new AsyncHttpClient();
        // For designId "d7" and myId "u1" this gives the base URL followed by "d7?myId=u1".
        // Neither value is URL-encoded.
        String url = Constant.GET_LIKED_DESIGNERS_URL + designId + "?myId=" + myId;
        Log.d("urlis", url);
        client.get(this, url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray myDesignersArray) {
                Log.d("GetDesigns", "Success! JSON");

                try {
                    Gson gson = new Gson();
                    // Any parse error lands in the empty outer catch, so a malformed reply leaves
                    // the list blank without any log line.
                    Designer[] myDesigners = gson.fromJson(myDesignersArray.toString(), Designer[].class);
                    ArrayList<Designer> myDesignersArrayList = new ArrayList<Designer>(Arrays.asList(myDesigners));

                    try {
                        ListDesignersViewAdapter adapter = new ListDesignersViewAdapter(ShowLikedDesigners.this,
                                R.layout.list_designers, myDesignersArrayList);
                        ListView androidListView = findViewById(R.id.list_favorites_view);
                        androidListView.setAdapter(adapter);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                Log.d("createPublicService", "Fail " + e.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }





    /**
     * Requires progress to be non-null. The message is set before the show check, so a dialog
     * already on screen just changes its text.
     */
    private void showLoading(String message) {
        progress.setMessage(message);
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    private void hideLoading() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
