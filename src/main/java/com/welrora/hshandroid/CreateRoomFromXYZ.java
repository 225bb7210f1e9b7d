/*
 * Shows three stored room dimensions and lets the user name a new design. A non-empty name posts a
 * draft design record for the stored user. When the server answers with success,
 * UnityPlayerActivity opens with those dimensions and the new design id. Control runs from
 * onCreate, which fills len, wid and hei, to the button click, then saveDesign, then the
 * asynchronous onSuccess callback, then openUnityDesign. The dimensions live in fields so that the
 * late callback can still pass them on.
 */
package com.welrora.hshandroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrora.hshandroid.domain.Designer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Objects;

import org.json.JSONObject;

public class CreateRoomFromXYZ extends AppCompatActivity {

    /**
     * Dimension strings read once in onCreate from the DISTENCE_INFO preferences, and passed on
     * unchanged as Intent extras; a missing key leaves the field null.
     */
    String len,wid,hei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room_from_xyz);

        SharedPreferences sharedpreferences;
        sharedpreferences = getSharedPreferences("DISTENCE_INFO", Context.MODE_PRIVATE);
        len = sharedpreferences.getString("length", null);
        wid = sharedpreferences.getString("width", null);
        hei = sharedpreferences.getString("height", null);
        TextView length = findViewById(R.id.tvlen);
        length.setText(len);
        TextView width = findViewById(R.id.tvwid);
        width.setText(wid);
        TextView height = findViewById(R.id.tvhei);
        height.setText(hei);

        EditText designName = findViewById(R.id.etDesignName);
        Button create = findViewById(R.id.btncreate);
        create.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // Only an exactly empty name is rejected; a name of spaces such as "  " passes and
                // is sent as typed.
                if (!Objects.equals(designName.getText().toString(), "")){
                    // The designer comes from the USER_INFO preferences at click time, not from
                    // the server.
                    saveDesign(getUserFromSharedPref(), designName.getText().toString());
                } else {
                    Toast.makeText(CreateRoomFromXYZ.this,
                            "Please enter the name",
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    /**
     * Called only from the HTTP success callback, after the fields were set in onCreate; the "New"
     * type tells the Unity activity that this is a fresh design rather than an existing one.
     */
    public void openUnityDesign(String newDesignId){
        try {
            Intent myIntent = new Intent(this, UnityPlayerActivity.class);
            myIntent.putExtra("EditLength", len);
            myIntent.putExtra("EditWidth", wid);
            myIntent.putExtra("EditHeight", hei);
            myIntent.putExtra("modelId", newDesignId);
            myIntent.putExtra("myDesignType", "New");
            startActivity(myIntent);
        } catch (Exception e){
            e.getStackTrace();
        }
    }

    private void saveDesign(Designer designer, String designName) {

        // Request body for a new design: the typed name, DRAFT state, FOLLOWERS for clone and view
        // rights, and the designer as a relative link, so a user id "42" becomes "/designers/42".
        JSONObject designCreateRequest = new JSONObject();
        StringEntity designCreateObject = null;
        try {
            designCreateRequest.put("name", designName);
            designCreateRequest.put("state", "DRAFT");
            designCreateRequest.put("cloneable", "FOLLOWERS");
            designCreateRequest.put("viewable", "FOLLOWERS");
            designCreateRequest.put("cloned", false);
            designCreateRequest.put("designer", "/designers/" + designer.getId());
            Log.d("Designer id ", designer.getId());
            // If any put or this constructor throws, the stack trace is printed and the post below
            // still goes ahead with the entity left null.
            designCreateObject = new StringEntity(designCreateRequest.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // Body is sent as HAL JSON; the handler's callbacks run after this method has returned.
        client.post(this, Constant.DESIGNS_CREATE_URL, designCreateObject, "application/hal+json;charset=UTF-8", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The new design's id is taken from the response headers, not the body, via
                // CreateRoom.newDesignId.
                String newDesignId = CreateRoom.newDesignId(headers);
                Log.d("design id is ", newDesignId);
                openUnityDesign(newDesignId);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the user stays on this screen and can press create again, which sends
                // a new request.
                Toast.makeText(CreateRoomFromXYZ.this, "Unable to create the room", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only the id of this Designer is used here; a missing "id" key gives null, which makes the
     * link "/designers/null".
     */
    private Designer getUserFromSharedPref() {
        SharedPreferences sharedpreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String id = sharedpreferences.getString("id", null);
        String username = sharedpreferences.getString("username", null);
        String displayName = sharedpreferences.getString("displayName", null);
        String imageUrl = sharedpreferences.getString("imageUrl", null);
        String facebookId = sharedpreferences.getString("facebookId", null);
        String loggedInFrom = sharedpreferences.getString("loggedInFrom", null);
        return new Designer(id, username, displayName, imageUrl, facebookId, loggedInFrom,
                false, 0, 0,
                null, null);
    }
}
