/*
 * Shows one user's profile: name, the same avatar in two image views, counts of added images and
 * locations, and two lists filled from Firebase. The user arrives through setmUser, and onResume
 * builds the screen only once one is set. Each resume makes new lists and adapters and starts one
 * single-value read per added location, then one per film of that location, plus one per added
 * image. Each callback appends to its list and refreshes the adapter. The Google sign-in client is
 * built with the view, connected on resume and released on pause, and setIsMainUser must run
 * before the options menu is built to show the settings item.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.activities.SettingsActivity;
import com.teltaza.moviemapp.moviemapp.adapters.ImageGridAdapter;
import com.teltaza.moviemapp.moviemapp.adapters.LocationAndFilmsListAdapter;
import com.teltaza.moviemapp.moviemapp.adapters.PreCachingLayoutManager;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.model.Utente;
import com.teltaza.moviemapp.moviemapp.utilis.GlideApp;
import com.teltaza.moviemapp.moviemapp.utilis.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * UserProfilePage is the Fragment that contain the information of a Utente
 */
public class UserProfilePage extends Fragment {

    /**
     * Column count of the photo grid set up in onResume.
     */
    private static final int NUM_COLOMNS = 2;
    final String TAG = "UserProfilePage";
    /**
     * Replaced on every onResume; setupImages and its callbacks use the current one.
     */
    ImageGridAdapter adapterImages;
    LocationAndFilmsListAdapter adapterLocations;
    /**
     * Built in onCreateView, connected in onResume and disconnected in onPause; it stays null if
     * building fails, which the later calls check for.
     */
    GoogleApiClient mGoogleApiClient;
    @BindView(R.id.imgUser)
    ImageView imgUser;
    @BindView(R.id.imgUser_2)
    ImageView imgUser_2;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.usernameText)
    TextView usernameText;
    @BindView(R.id.numberPhotoAddedText)
    TextView numberPhotoAddedText;
    @BindView(R.id.photoRatingAverageText)
    TextView photoRatingAverageText;
    @BindView(R.id.locationAddedNumberText)
    TextView locationAddedNumberText;
    @BindView(R.id.recycler_view_locations)
    RecyclerView recyclerViewLocations;
    @BindView(R.id.recycler_view_photos)
    RecyclerView recyclerViewPhotos;
    @BindView(R.id.noLocationView)
    TextView noLocationView;
    @BindView(R.id.noImageView)
    TextView noImageView;
    /**
     * Profile being shown; while it is null onResume builds nothing.
     */
    Utente mUser;
    /**
     * Set only when the avatar is clicked; changePhotoDialog forwards results to it.
     */
    DialogChangeUserPhotoFragment dialogChangeUserPhotoFragment;
    List<LocationImage> images;
    List<LocationAndFilmsListAdapter.FilmAndLocationCouple> filmAndLocationCouples;
    /**
     * Read only when the options menu is created, so setIsMainUser must be called before that.
     */
    boolean isMainUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_page, container, false);

        // Must come before setSupportActionBar, since toolbar is null until the views are bound.
        ButterKnife.bind(this, rootView);

        ((AppCompatActivity) (getActivity())).setSupportActionBar(toolbar);

        // A client is built only when there is none or it is not connected; any exception from the
        // builder is swallowed and the field keeps its old value.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            try {
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .enableAutoManage(getActivity(), null)
                        .addApi(Auth.GOOGLE_SIGN_IN_API)
                        .build();
            } catch (Exception ignored) {
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this call the host does not invoke onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_user_page, menu);
        // Only the main user's own page offers the settings.
        menu.findItem(R.id.action_settings).setVisible(isMainUser);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            openSettings();
            return true;
        }
        // Returning false lets the activity or other fragments handle items this page does not
        // handle.
        return false;
    }


    /**
     * Before the view exists this only stores the user, and onResume fills the screen later.
     * Otherwise it refreshes the header now and sets the toolbar by comparing with the signed-in
     * user through Utente.equals, while initialized compares ids.
     */
    public void setmUser(Utente mUser) {
        this.mUser = mUser;
        if (getView() != null) {
            initialized();

            if (!App.getInstance().currentUser.equals(mUser)) {
                toolbar.getMenu().findItem(R.id.action_settings).setVisible(false);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            } else {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
    }

    public void setIsMainUser(Boolean isMainUser) {
        this.isMainUser = isMainUser;
    }


    public void onResume() {
        super.onResume();
        // Reconnects the client that onPause disconnected, reusing the same object.
        if (mGoogleApiClient != null) {
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        }

        if (mUser != null) {
            initialized();

            // The lists and adapters are rebuilt on every resume, and each resume's Firebase
            // callbacks fill that resume's lists, so reads still running from an earlier resume
            // add no duplicates.
            images = new ArrayList<>();
            filmAndLocationCouples = new ArrayList<>();
            adapterLocations = new LocationAndFilmsListAdapter();
            adapterImages = new ImageGridAdapter();
            setupLocations();
            setupImages();

            GridLayoutManager photosLayoutManager = new GridLayoutManager(getActivity(), NUM_COLOMNS);
            recyclerViewPhotos.setLayoutManager(photosLayoutManager);

            PreCachingLayoutManager locationsLayoutManager = new PreCachingLayoutManager(getActivity());
            // Extra layout space of one screen width makes the horizontal list lay out off-screen
            // items ahead of scrolling.
            locationsLayoutManager.setExtraLayoutSpace(Utility.getScreenWidth(getActivity()));
            locationsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewLocations.setLayoutManager(locationsLayoutManager);

            recyclerViewLocations.setAdapter(adapterLocations);
            recyclerViewPhotos.setAdapter(adapterImages);
        }

    }

    @Override
    public void onPause() {

        super.onPause();
        // stopAutoManage takes the client out of the activity's automatic lifecycle handling
        // before the connection is closed.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Fills the header from mUser. It needs bound views and a non-null mUser, which both callers
     * check first.
     */
    public void initialized() {
        usernameText.setText(mUser.getName());

        // Both image views load the same storage reference, cached in memory and on disk, so the
        // second load is usually served from cache.
        GlideApp.with(this).load(App.getInstance().getRefUserImg(getActivity(), mUser))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgUser);

        GlideApp.with(this).load(App.getInstance().getRefUserImg(getActivity(), mUser))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgUser_2);

        // Only the signed-in user's own avatar opens the change photo dialog. Another user's
        // drops the listener, so one added for the own profile does not stay on the view.
        if (mUser.getId().compareTo(App.getInstance().currentUser.getId()) == 0) {
            imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogChangeUserPhotoFragment = new DialogChangeUserPhotoFragment();
                    dialogChangeUserPhotoFragment.show(getActivity().getSupportFragmentManager(), "Change User Photo");
                }
            });
        } else {
            imgUser.setOnClickListener(null);
        }


        // Counts are the number of keys in the user's maps. Appending "" turns the int into text,
        // for example 3 becomes "3".
        numberPhotoAddedText.setText(mUser.getImagesAdded().size() + "");
        locationAddedNumberText.setText(mUser.getLocationsAdded().size() + "");
    }

    /**
     * Does nothing until the avatar has been clicked at least once.
     */
    public void changePhotoDialog(Intent in) {

        if (dialogChangeUserPhotoFragment != null) {
            dialogChangeUserPhotoFragment.setImg(in);
        }
    }

    private void setupLocations() {
        // Callbacks add to this captured list. Because the adapter holds the same list object,
        // notifyDataSetChanged is enough to show new items.
        final List<LocationAndFilmsListAdapter.FilmAndLocationCouple> couples = filmAndLocationCouples;
        adapterLocations.setData((ArrayList) filmAndLocationCouples);
        if (getView() != null) {
            // Visibility depends on the key count, not on what loads. With 3 keys whose reads all
            // return null, the list stays visible but empty.
            if (mUser.getLocationsAdded().size() == 0) {
                recyclerViewLocations.setVisibility(View.GONE);
                noLocationView.setVisibility(View.VISIBLE);
            } else {
                recyclerViewLocations.setVisibility(View.VISIBLE);
                noLocationView.setVisibility(View.GONE);
            }
        }

        // For each location there is one read, then one read per film id stored under it. Each
        // film adds one couple, so a location with 2 films shows as 2 entries. Order follows
        // callback arrival.
        for (final String locationKey : mUser.getLocationsAdded().keySet()) {

            App.getInstance().fc.refLocations.child(locationKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    final FilmLocation filmLocation = dataSnapshot.getValue(FilmLocation.class);
                    // A key with no data gives null; that location is passed over.
                    if (filmLocation == null)
                        return;
                    App.getInstance().getLocationLabel(filmLocation);

                    for (String filmId : mUser.getLocationsAdded().get(locationKey).keySet()) {
                        App.getInstance().fc.refFilms.child(filmId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Film film = dataSnapshot.getValue(Film.class);
                                couples.add(new LocationAndFilmsListAdapter.FilmAndLocationCouple(film, filmLocation));


                                // Rebinds the whole list after each single arrival.
                                adapterLocations.notifyDataSetChanged();
                            }

                            // A failed film read adds nothing and reports nothing.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }

                        });
                    }

                }

                // A failed location read skips all of its films without notice.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

            });
        }

    }

    /**
     * Same pattern as setupLocations, with one read per image key and no nested reads.
     */
    private void setupImages() {
        final List<LocationImage> list = images;
        adapterImages.setData((ArrayList) images);
        if (getView() != null) {
            if (mUser.getImagesAdded().size() == 0) {
                recyclerViewPhotos.setVisibility(View.GONE);
                noImageView.setVisibility(View.VISIBLE);
            } else {
                recyclerViewPhotos.setVisibility(View.VISIBLE);
                noImageView.setVisibility(View.GONE);
            }
        }

        for (String imageKey : mUser.getImagesAdded().keySet()) {
            App.getInstance().fc.refImages.child(imageKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    LocationImage image = dataSnapshot.getValue(LocationImage.class);
                    // Items appear in the order the reads finish, not in key order.
                    list.add(image);
                    adapterImages.notifyDataSetChanged();
                }

                // A failed image read leaves that image out without notice.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

            });
        }
    }

    /**
     * Reached only from the settings menu item, which is visible only on the main user's page.
     */
    private void openSettings() {
        Intent i = new Intent(getActivity(), SettingsActivity.class);
        startActivity(i);
    }

}
