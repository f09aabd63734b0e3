/*
 * Sets the toolbar up as the action bar with an up arrow, puts the settings fragment into the
 * frame layout only on a fresh start, and closes itself when up is pressed.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.fragments.SettingsFragment;

/**
 * Shows SettingsFragment under a toolbar, for the profile's settings item.
 */
public class SettingsActivity extends AppCompatActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The action bar exists only after setSupportActionBar, so that call must come first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes the activity rather than opening a parent, which returns to whatever screen
        // started it.
        finish();
        return true;
    }
}
