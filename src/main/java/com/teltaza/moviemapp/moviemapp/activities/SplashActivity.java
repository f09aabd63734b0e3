/*
 * Opens the login screen at once and finishes itself, so pressing back on the login screen does
 * not return here.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }
}
