package com.welrora.hshandroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Unity player's room editor (the engine is not rebuilt here): shows which room it
 * was asked to open.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        TextView room = new TextView(this);
        room.setText(extras.getString("myDesignType") + " room " + extras.getString("modelId") + ": "
                + extras.getString("EditLength") + " x " + extras.getString("EditWidth") + " x "
                + extras.getString("EditHeight") + " feet");
        setContentView(room);
    }
}
