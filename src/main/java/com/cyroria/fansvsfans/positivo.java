/*
 * Only inflates a fixed confirmation layout after a championship is created; it reads no extras
 * and keeps no state.
 */
package com.cyroria.fansvsfans;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown after a championship is created.
 */
public class positivo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_positivo);
    }
}
