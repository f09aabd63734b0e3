/*
 * Hosts the main screen, where a bottom navigation bar switches between five fragments shown in
 * one frame layout, with a banner ad loaded alongside. onCreate binds the views, restores the last
 * chosen menu item and creates each fragment once. Each menu selection then replaces the frame's
 * content and records the item id, so a recreated activity reopens the same tab. Anonymous users
 * are kept out of the profile and favourites tabs and offered a login that first deletes the
 * anonymous account. setupUser runs again on every resume to pass App's current user to the
 * profile and favourites fragments.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.fragments.FavouritesFragment;
import com.teltaza.moviemapp.moviemapp.fragments.MapViewFragment;
import com.teltaza.moviemapp.moviemapp.fragments.SearchFragment;
import com.teltaza.moviemapp.moviemapp.fragments.SettingsFragment;
import com.teltaza.moviemapp.moviemapp.fragments.UserProfilePage;
import com.teltaza.moviemapp.moviemapp.listeners.OnFirebaseObjectListener;

import icepick.Icepick;
import icepick.State;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    String TAG = "MainActivity";                                    // Defines the TAG for the Activity;

    @BindView(R.id.bottom_navigation) BottomNavigationView bottomNavigationView;     // View of the bottom navigation;
    @BindView(R.id.framelayout) FrameLayout frameLayout;            // DefaultLayout on which are placed the various Fragment;
    @BindView(R.id.adView) AdView adView;                           // Adview for Admob;
    @BindView(R.id.mainLayout) RelativeLayout mainLayout;

    private static final int REQUEST_CODE_PICK_IMAGE = 23;          // Defines the code sent when giving the intent to pick an image;

    SearchFragment searchFragment;                                  // Degli oggetti Fragment;
    MapViewFragment mapViewFragment;
    FavouritesFragment favouritesFragment;
    UserProfilePage userProfilePage;
    SettingsFragment settingsFragment;

    /**
     * Menu item id of the last selected tab. A value of 0 means no tab has been chosen yet, and
     * fragmentSetup then opens the map. Icepick saves and restores it, so the tab survives
     * recreation.
     */
    @State
    int lastItem;

    /*
    Inizio metodi Creazione Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        // State is restored before initParameters so that fragmentSetup sees the saved lastItem.
        // With the two calls swapped, the map would open after every recreation.
        Icepick.restoreInstanceState(this, savedInstanceState);
        initParameters();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Icepick writes lastItem into the same bundle, after the superclass has added its own
        // entries.
        Icepick.saveInstanceState(this, savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void initParameters() {
        bottomNavigationView.setOnNavigationItemSelectedListener(this);     // Setta il listener per i click della navigation view;
        AdRequest adRequest = new AdRequest.Builder().build();              // Crea la richiesta per l'annuncio;
        adView.loadAd(adRequest);                                           // Carica la pubblicità selezionata;
        fragmentSetup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the profile and favourites fragments are refreshed from App's
        // current user each time the activity returns to the front.
        setupUser();
    }

    private void setupUser() {
        // A user must be loaded and both fragments must exist. fragmentSetup creates the fragments
        // during onCreate, so they already exist by the first onResume.
        if (App.getInstance().currentUser != null && userProfilePage != null && favouritesFragment != null) {
            userProfilePage.setmUser(App.getInstance().currentUser);
            favouritesFragment.setupFavourited(App.getInstance().currentUser.getFavouriteFilms().keySet());
            // When the user object reports that it has loaded, the listener repeats the same two
            // updates, so the fragments also receive the loaded data.
            App.getInstance().currentUser.setOnFirebaseObjectListener(new OnFirebaseObjectListener() {
                @Override
                public void onLoaded() {
                    userProfilePage.setmUser(App.getInstance().currentUser);
                    favouritesFragment.setupFavourited(App.getInstance().currentUser.getFavouriteFilms().keySet());
                }
            });
        }
        userProfilePage.setIsMainUser(true);
    }

    private void fragmentSetup() {
        // Each fragment is created only if it is missing, so a repeated call reuses the existing
        // instances.
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
        }
        if (mapViewFragment == null) {
            mapViewFragment = new MapViewFragment();
        }
        if (favouritesFragment == null) {
            favouritesFragment = new FavouritesFragment();
        }
        if (userProfilePage == null) {
            userProfilePage = new UserProfilePage();
        }

        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
        }
        setupUser();
        // A nonzero lastItem comes from restored state. findItem looks it up in the bar's menu and
        // passes it through the normal selection logic. For example, after a rotation while on
        // search, lastItem holds R.id.action_search and the search fragment is shown again.
        if (lastItem != 0) {
            onNavigationItemSelected(bottomNavigationView.getMenu().findItem(lastItem));
        } else replace_fragment(mapViewFragment);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The id is recorded before the switch, so even a refused selection, such as an anonymous
        // user tapping profile, is stored as lastItem.
        lastItem = item.getItemId();
        switch (item.getItemId()) {
            case R.id.action_search:
                replace_fragment(searchFragment);
                return true;
            case R.id.action_settings:
                replace_fragment(settingsFragment);
                return true;
            // An anonymous user is asked to log in; a signed-in one sees the current user's page.
            case R.id.action_favourites:
            case R.id.action_profile:
                if (App.getInstance().firebaseUser.isAnonymous()) {
                    makeSnakeBarLogin();
                    // Returning false tells the navigation bar not to mark this item as selected.
                    return false;
                }
                setupUser();
                // Both ids share the anonymous check and the user refresh; only the fragment shown
                // differs.
                replace_fragment(item.getItemId() == R.id.action_profile ? userProfilePage : favouritesFragment);
                return true;
            // Any other id, including the map item, shows the map and
            // hides the soft keyboard.
            default:
                replace_fragment(mapViewFragment);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(bottomNavigationView.getWindowToken(), 0);
                return true;
        }
    }

    /*
    FINE metodi Creazione Activity
     */

    // Fa partire l'operazione di switch tra i fragment nel FrameLayout;
    public void replace_fragment(Fragment fragment) {
        // replace removes whatever fragment is in the frame and adds the given one. commit
        // schedules the transaction to run on the main thread, so the change is not applied
        // immediately.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, fragment);
        fragmentTransaction.commit();
    }


    /*
    Inizio metodi aggiuntivi
     */
    private void makeSnakeBarLogin() {
        // The Login action deletes the anonymous Firebase user first. It opens LoginActivity only
        // when the deletion task completes, whether it succeeded or not, and passes the
        // "alreadyIn" extra to the login screen.
        Snackbar.make(mainLayout, getResources().getString(R.string.suggest_login), Snackbar.LENGTH_SHORT)
                .setAction("Login", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        App.getInstance().firebaseUser.delete()
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                           @Override
                                                           public void onComplete(@NonNull Task<Void> task) {
                                                               Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                                               intent.putExtra("alreadyIn", true);
                                                               startActivity(intent);
                                                           }
                                                       }
                                );
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying REQUEST_CODE_PICK_IMAGE reaches the profile fragment,
        // which receives the returned intent.
        if (requestCode == MainActivity.REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            userProfilePage.changePhotoDialog(data);
        }
    }
}
