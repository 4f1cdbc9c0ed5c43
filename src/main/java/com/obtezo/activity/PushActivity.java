/*
 * Shows the activity_push layout and has no state or logic of its own.
 */
package com.obtezo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PushActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
    }
}
