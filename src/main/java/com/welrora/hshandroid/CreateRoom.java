/*
 * Collects a room's length, width, height and a design name, creates a draft design on the server,
 * and opens the Unity editor on it. The click handler hides the form, parses the sizes, and then
 * either calls saveDesign with the designer read from USER_INFO preferences, or reports the first
 * failing check and restores the form. saveDesign posts a JSON body asynchronously. On success the
 * new id is taken from the Location header and handed to openUnityDesign with the raw size
 * strings; on failure the form is restored. The size and name fields are shared state, written by
 * the click and read later by the callbacks.
 */
package com.welrora.hshandroid;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrora.hshandroid.domain.Design;
import com.welrora.hshandroid.domain.Designer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.HeaderGroup;

import java.util.Objects;

import org.json.JSONObject;

public class CreateRoom extends AppCompatActivity {
    private static final String TAG = "GoogleActivity";
    /**
     * Hold the text exactly as typed; the sizes are parsed for the checks but later forwarded to
     * Unity as these strings.
     */
    String edit_length_value, edit_width_value, edit_height_value, designName;
    /**
     * Built while the object is constructed, before onCreate, so it receives designName, id and
     * state while all three are still null; saveDesign reads only its type.
     */
    Design design = new Design(designName, this.id, this.state);
    String id, state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);

        final Button getValue = findViewById(R.id.set);
        getValue.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {

                // The button stays disabled while the request is pending and is enabled again only
                // on a failed check or a failed request, so one tap sends at most one request.
                getValue.setEnabled(false);
                int height, width, length;

                ImageView roomImage = findViewById(R.id.imageView2);
                roomImage.setVisibility(View.INVISIBLE);

                EditText edit_length = findViewById(R.id.length);
                edit_length.setVisibility(View.INVISIBLE);
                edit_length_value = edit_length.getText().toString();

                EditText edit_width = findViewById(R.id.width);
                edit_width.setVisibility(View.INVISIBLE);
                edit_width_value = edit_width.getText().toString();

                EditText edit_height = findViewById(R.id.height);
                edit_height.setVisibility(View.INVISIBLE);
                edit_height_value = edit_height.getText().toString();

                EditText etDesignName = findViewById(R.id.etDesignName);
                etDesignName.setVisibility(View.INVISIBLE);
                designName = etDesignName.getText().toString();

                // "12" gives 12, while "", "3.5" or "99999999999" give 0 and "-2" gives -2, so all
                // of these except "12" fail the check below.
                height = size(edit_height_value);
                width = size(edit_width_value);
                length = size(edit_length_value);

                TextView F = findViewById(R.id.textView23);
                F.setVisibility(View.INVISIBLE);

                TextView H = findViewById(R.id.textView24);
                H.setVisibility(View.INVISIBLE);

                TextView L = findViewById(R.id.textView25);
                L.setVisibility(View.INVISIBLE);

                TextView tvName=findViewById(R.id.tvName);
                tvName.setVisibility(View.INVISIBLE);

                TextView creating=findViewById(R.id.textView26);
                creating.setText("Creating room...");


                // A name is required, but one made only of spaces passes this check.
                if ( height > 0 && width > 0 && length > 0 && !(Objects.equals(designName, ""))) {

                    Designer designer = getUserFromSharedPref();
                    saveDesign(designer);

                } else {

                    // Only the first failing check is reported: height 0 with width -1 shows just
                    // the height message.
                    if (height <= 0) {
                        Toast.makeText(CreateRoom.this, "height should be positive", Toast.LENGTH_LONG).show();
                    } else if (width <= 0) {
                        Toast.makeText(CreateRoom.this, "width should be positive", Toast.LENGTH_LONG).show();
                    } else if (length <= 0) {
                        Toast.makeText(CreateRoom.this, "length should be positive", Toast.LENGTH_LONG).show();
                    } else if (Objects.equals(designName, "")) {
                        Toast.makeText(CreateRoom.this, "Please enter name", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(CreateRoom.this, "values should be positive", Toast.LENGTH_LONG).show();
                    }

                    // Restores exactly the views hidden above so the user can correct the input
                    // and tap again.
                    getValue.setEnabled(true);
                    roomImage.setVisibility(View.VISIBLE);
                    edit_length.setVisibility(View.VISIBLE);
                    edit_height.setVisibility(View.VISIBLE);
                    edit_width.setVisibility(View.VISIBLE);
                    etDesignName.setVisibility(View.VISIBLE);
                    F.setVisibility(View.VISIBLE);
                    H.setVisibility(View.VISIBLE);
                    L.setVisibility(View.VISIBLE);
                    tvName.setVisibility(View.VISIBLE);
                    creating.setText("Create room");


                }

            }

        });
    }


    /**
     * The sizes go out as the typed strings, so "05" reaches Unity as "05"; finish removes this
     * form, so Back from the editor does not return to it.
     */
    public void openUnityDesign(String newDesignId) {
        try {
            Intent myIntent = new Intent(this, UnityPlayerActivity.class);
            myIntent.putExtra("EditLength", edit_length_value);
            myIntent.putExtra("EditWidth", edit_width_value);
            myIntent.putExtra("EditHeight", edit_height_value);
            myIntent.putExtra("modelId", newDesignId);
            myIntent.putExtra("myDesignType", "New");
            startActivity(myIntent);
            finish();
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    private void saveDesign(Designer designer)
    {

        JSONObject designCreateRequest = new JSONObject();

        StringEntity entity = null;

        try {
            // The design starts as a DRAFT that followers may view and clone, and the designer is
            // linked by a relative path: id "42" becomes "/designers/42".
            designCreateRequest.put("name", designName);
            designCreateRequest.put("type", design.getType());
            designCreateRequest.put("state", "DRAFT");
            designCreateRequest.put("cloneable", "FOLLOWERS");
            designCreateRequest.put("viewable", "FOLLOWERS");
            designCreateRequest.put("cloned", false);
            designCreateRequest.put("designer", "/designers/"  + designer.getId());
            Log.d("Designer id " , designer.getId());
            entity = new StringEntity(designCreateRequest.toString());
            Log.d(TAG,"getted23wr23");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = new AsyncHttpClient();

        // The handler is created on the main thread, so its callbacks run there and may update
        // views directly.
        client.post(CreateRoom.this, Constant.DESIGNS_CREATE_URL, entity, "application/hal+json;charset=UTF-8", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Runs for any 2xx reply; the body is ignored and only the Location header is
                // used.
                String newDesignId = newDesignId(headers);
                Log.d("design id is ", newDesignId);

                openUnityDesign(newDesignId);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(CreateRoom.this, "Unable to create the room", Toast.LENGTH_LONG).show();
                // Same views the click handler hid, made visible again along with the button and
                // label so the form can be resubmitted.
                for (int view : new int[]{R.id.imageView2, R.id.length, R.id.width, R.id.height, R.id.etDesignName,
                        R.id.textView23, R.id.textView24, R.id.textView25, R.id.tvName}) {
                    findViewById(view).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.set).setEnabled(true);
                ((TextView) findViewById(R.id.textView26)).setText("Create room");
            }
        });

    }


    // The new design id is the last segment of the location header
    static String newDesignId(Header[] headers) {
        // "/designs/abc123" yields "abc123", and a value without a slash is returned whole because
        // lastIndexOf gives -1; with no Location header, getFirstHeader returns null and the call
        // throws.
        HeaderGroup responseHeaders = new HeaderGroup();
        responseHeaders.setHeaders(headers);
        String loc = responseHeaders.getFirstHeader("Location").getValue();
        return loc.substring(loc.lastIndexOf('/') + 1);
    }

    // A size that is empty or not a whole number counts as 0, which the checks refuse
    private static int size(String value) {
        try {
            // Numbers beyond the int range also throw NumberFormatException and so become 0;
            // negative numbers come back unchanged.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Designer getUserFromSharedPref() {
        // Keys missing from USER_INFO become null fields; with no stored id the request links to
        // "/designers/null".
        SharedPreferences preferences = getSharedPreferences("USER_INFO",MODE_PRIVATE);
        return new Designer(preferences.getString("id",null),preferences.getString("username",null),preferences.getString("displayName", null),preferences.getString("imageUrl",null),
                preferences.getString("facebookId",null),preferences.getString("loggedInFrom",null), false,0,
                0,null,null);
    }
}
