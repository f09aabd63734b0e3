/*
 * Shows one film's locations as a list tab and a map tab. The film id comes from restored state or
 * the "film" intent extra. It is read from the database to set the title and fill the map
 * fragment, then the film's "locations" child gives the location keys passed to both tabs.
 * Signed-in users can add a location through AddLocationActivity or toggle the film in their
 * favourites. An OK result shows a message for its code and reloads the locations.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.adapters.NonSwipeableViewPager;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.fragments.FilmMapFragment;
import com.teltaza.moviemapp.moviemapp.fragments.LocationListFragment;
import com.teltaza.moviemapp.moviemapp.model.Film;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilmActivity extends AppCompatActivity {

    final String TAG = "FilmActivity";
    /**
     * Request code for AddLocationActivity; onActivityResult also accepts LOCATION_DELETED.
     */
    int LOCATION_ADDEDD_REQUEST = 1;
    int LOCATION_DELETED = 2;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    NonSwipeableViewPager viewPager;

    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;

    MenuItem favouriteMenuItem;

    /**
     * film and filmId are restored by Icepick, so after recreation the intent extra is skipped;
     * the film is read again to fill the restored tabs.
     */
    @State
    Film film;

    @State
    String filmId;

    AppBarLayout appBarLayout;

    FilmMapFragment filmMapFragment;
    LocationListFragment locationListFragment;
    Handler locationHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film);

        ButterKnife.bind(this);
        Icepick.restoreInstanceState(this, savedInstanceState);
        // Initialises the mobile ads SDK with the app id from resources.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        appBarLayout = findViewById(R.id.appBarLayout);

        if (filmId == null) { //Prendiamo Id se non e' salvato
            filmId = getIntent().getStringExtra("film");
        }

        inizialize();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Icepick.saveInstanceState(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void inizialize() {

        this.locationHandler = new Handler();
        // New fragments are created first and then replaced by any restored instances found below.
        locationListFragment = new LocationListFragment();
        filmMapFragment = new FilmMapFragment();
        // After a recreation the pager shows the tabs the fragment manager restored.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LocationListFragment) locationListFragment = (LocationListFragment) fragment;
            if (fragment instanceof FilmMapFragment) filmMapFragment = (FilmMapFragment) fragment;
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The film is fetched, also when it was restored; its title, map data and location list
        // are filled in after the read returns.
        if (filmId != null) {
            // The list tab only needs the id, so it is set before the read; the map tab waits for
            // the full Film.
            locationListFragment.setFilm(filmId);
            App.getInstance().fc.refFilms.child(filmId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The read result replaces any restored film.
                    film = dataSnapshot.getValue(Film.class);
                    getSupportActionBar().setTitle(film.getTitle());
                    filmMapFragment.setFilm(film);
                    // Called from the callback because updateListLocation dereferences film, which
                    // is only set here.
                    updateListLocation();
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
        }

        if (viewPager != null) {
            setupViewPager(viewPager);
        }

        // Tab labels come from the adapter's page titles, in the order the fragments were added.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_film, menu);

        favouriteMenuItem = menu.findItem(R.id.action_add_favourite);

        // Signed-out users get neither the add-location nor the favourite action.
        if (App.getInstance().currentUser == null) {
            menu.findItem(R.id.action_add_location).setVisible(false);
            favouriteMenuItem.setVisible(false);
        } else if (App.getInstance().currentUser.getFavouriteFilms().get(filmId) != null) {
            favouriteMenuItem.setIcon(getResources().getDrawable(R.drawable.baseline_favorite_white_24));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_add_location:

                Intent intent = new Intent(this, AddLocationActivity.class);
                // The whole Film object is passed, not just the id.
                intent.putExtra("film", film);
                startActivityForResult(intent, LOCATION_ADDEDD_REQUEST); //Il valore lo cambio io

                break;
            case R.id.action_add_favourite:
                actionFavourite();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCATION_ADDEDD_REQUEST || requestCode == LOCATION_DELETED) {
            // Results from cancelled or failed screens are ignored.
            if (resultCode == RESULT_OK) {//Solo in caso sia tutto ok
                // The result code comes from the "location_edit_result" extra: 1 is added, 2
                // edited, 3 deleted. A missing extra gives 0, which shows no message but still
                // reloads the list.
                switch (data.getIntExtra("location_edit_result", 0)) {
                    case 1:
                        Snackbar.make(frameLayout, R.string.location_added_with_success, Snackbar.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Snackbar.make(frameLayout, R.string.location_edited_with_success, Snackbar.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Snackbar.make(frameLayout, R.string.location_deleted_with_success, Snackbar.LENGTH_SHORT).show();
                        break;
                }
                updateListLocation();
            }
        }
    }

    private void actionFavourite() {
        // Membership in the user's favouriteFilms map decides the toggle: a present key is
        // removed, an absent one is written as true. The icon changes before the database write
        // finishes.
        if (App.getInstance().currentUser.getFavouriteFilms().get(filmId) != null) {
            favouriteMenuItem.setIcon(getResources().getDrawable(R.drawable.baseline_favorite_border_white_24));
            App.getInstance().fc.refUsers.child(App.getInstance().currentUser.getId()).child("favouriteFilms").child(filmId).removeValue();
        } else {
            favouriteMenuItem.setIcon(getResources().getDrawable(R.drawable.baseline_favorite_white_24));
            App.getInstance().fc.refUsers.child(App.getInstance().currentUser.getId()).child("favouriteFilms").child(filmId).setValue(true);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // With only two pages, a limit of 3 keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
        adapter.addFragment(locationListFragment, getResources().getString(R.string.locations_film_tab_name));
        adapter.addFragment(filmMapFragment, getResources().getString(R.string.map_film_tab_name));
        // The adapter is also the page listener, but its callbacks do nothing.
        viewPager.addOnPageChangeListener(adapter);
        viewPager.setAdapter(adapter);
    }

    public void updateListLocation(){
        // Reads the locations child keyed by the film's IMDb id and rebuilds the film's locations
        // map from its key/Boolean children.
        App.getInstance().fc.refFilms.child(film.getImdbID()).child("locations").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String,Boolean> filmLocations = new HashMap<>();
                for(DataSnapshot snap : dataSnapshot.getChildren()){
                    filmLocations.put(snap.getKey(),(Boolean)snap.getValue());
                }
                film.setLocations(filmLocations);
                // Only the keys are sent to the tabs; since they come from a HashMap, their order
                // is not defined.
                ArrayList<String> locations = new ArrayList<>(film.getLocations().keySet());
                locationListFragment.setLocationList(locations);
                filmMapFragment.setLocationList(locations);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }


    /**
     * Holds the pages in two parallel lists, so index i gives both the fragment and its tab title;
     * getItem returns the pre-built instance rather than creating one.
     */
    static class PageAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener  {
        String TAG = "SportCenterFragmentPagerAdapter";
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public PageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
