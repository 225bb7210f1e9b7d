/*
 * Shows the height, width and length strings stored in the DISTENCE_INFO preferences in three text
 * views and logs each one. A missing key gives null. The text view shows that as empty text, while
 * the log prints "null" through String.valueOf.
 */
package com.welrora.hshandroid;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

public class Test extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        TextView height = findViewById(R.id.heigh);
        TextView width = findViewById(R.id.widt);
        TextView length = findViewById(R.id.lengh);

        SharedPreferences sharedpreferences = this.getSharedPreferences("DISTENCE_INFO", 0);
        height.setText(sharedpreferences.getString("height", null));
        width.setText(sharedpreferences.getString("width", null));
        length.setText(sharedpreferences.getString("length", null));

        Log.d("*********",String.valueOf(sharedpreferences.getString("height", null)));
        Log.d("*********",String.valueOf(sharedpreferences.getString("width", null)));
        Log.d("*********",String.valueOf(sharedpreferences.getString("length", null)));
    }
}
