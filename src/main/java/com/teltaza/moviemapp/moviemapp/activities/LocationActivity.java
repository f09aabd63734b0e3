/*
 * On each resume the location record is read once and passed to showLocation. showLocation fills
 * the title and looks up an address. It then issues one read per film key and one per image key,
 * and each reply fills the adapters as it arrives. The film whose IMDb id matches filmFrom is kept
 * in film, which the rate action needs. A picked picture comes back through onActivityResult,
 * which opens AddPhotoActivity with the last filmLocation read.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.adapters.ImageLocationAdapter;
import com.teltaza.moviemapp.moviemapp.adapters.LocationAndFilmsListAdapter;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.LocationController;
import com.teltaza.moviemapp.moviemapp.fragments.RateLocationDialog;
import com.teltaza.moviemapp.moviemapp.listeners.RateLocationActionListeners;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * One location: label, address, the films shot there and its photos. Opened with the location key
 * in "location" and, from a film's list, that film's id in "film", which the rate action votes for.
 */
public class LocationActivity extends AppCompatActivity {

    /**
     * Request code that ties the picker's result in onActivityResult to the add-photo action.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 23;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.staticMapView) ImageView staticMapView;
    @BindView(R.id.multiple_actions) FloatingActionsMenu floatingMutiple;
    @BindView(R.id.action_rate) FloatingActionButton reviewAction;
    @BindView(R.id.recycler_view_films) RecyclerView recyclerViewFilms;
    @BindView(R.id.recycler_view_images) RecyclerView recyclerViewImages;
    @BindView(R.id.add_photo_action) TextView addPhotoAction;
    @BindView(R.id.noImageView) TextView noImageView;
    @BindView(R.id.collapse_toolbar) CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.addressText) TextView addressText;

    /**
     * Key from the intent; every resume reads the record stored under it again.
     */
    String locationKey;
    String filmFrom;
    /**
     * Last record read in onResume; onActivityResult and the rate dialog use it, so both depend on
     * that first read having arrived.
     */
    FilmLocation filmLocation;
    /**
     * The film matching filmFrom, set only once its own read arrives; until then the rate button
     * does nothing.
     */
    Film film;
    /**
     * Both adapters are created once; each showLocation call gives them fresh data.
     */
    LocationAndFilmsListAdapter filmsAdapter = new LocationAndFilmsListAdapter();
    ImageLocationAdapter imagesAdapter = new ImageLocationAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        locationKey = getIntent().getStringExtra("location");
        filmFrom = getIntent().getStringExtra("film");

        recyclerViewFilms.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewFilms.setAdapter(filmsAdapter);
        // Three photos per row.
        recyclerViewImages.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerViewImages.setAdapter(imagesAdapter);

        // Only a signed-in user adds photos, and rating needs the film the screen was opened from.
        if (App.getInstance().currentUser == null) addPhotoAction.setVisibility(View.GONE);
        if (App.getInstance().currentUser == null || filmFrom == null) floatingMutiple.setVisibility(View.GONE);

        addPhotoAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser lets the user pick any image app; the picked Uri comes back in
                // onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_PICK_IMAGE);
            }
        });
        reviewAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed first, so it does not stay expanded behind the dialog.
                floatingMutiple.collapse();
                // A tap is ignored before the matching film has loaded, or when none of the
                // location's films matches filmFrom.
                if (film != null) showRateDialog();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Reads the location again on every resume, so a photo added or rated meanwhile shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().fc.refLocations.child(locationKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A single-value read, so edits made after it show only at the next resume.
                filmLocation = dataSnapshot.getValue(FilmLocation.class);
                // The location is gone once its last film was deleted.
                if (filmLocation == null) finish();
                else showLocation(filmLocation);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void showLocation(final FilmLocation location) {
        collapsingToolbarLayout.setTitle(location.getLabel());
        LatLng position = location.getPosition();
        // The geocoder runs only while the address field is empty, so later resumes keep the first
        // address found.
        if (addressText.length() == 0) {
            try {
                // Asks for one result and shows its first address line; an IOException, or a null
                // or empty result, leaves the field empty.
                List<Address> addresses = new Geocoder(this, Locale.getDefault())
                        .getFromLocation(position.latitude, position.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    addressText.setText(addresses.get(0).getAddressLine(0));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A fresh list is handed to the adapter before it fills, so rows from a previous resume
        // are dropped; rows appear in the order replies arrive, not in key order.
        final ArrayList<LocationAndFilmsListAdapter.FilmAndLocationCouple> couples = new ArrayList<>();
        filmsAdapter.setData(couples);
        for (String filmId : location.getFilms().keySet()) {
            App.getInstance().fc.refFilms.child(filmId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Film f = dataSnapshot.getValue(Film.class);
                    if (f == null) return;
                    // With filmFrom null the equals check is false, so film stays unset and rating
                    // stays unavailable.
                    if (f.getImdbID().equals(filmFrom)) film = f;
                    couples.add(new LocationAndFilmsListAdapter.FilmAndLocationCouple(f, location));
                    filmsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }

        // Visibility is decided from the key map, before any image has loaded.
        boolean noImages = location.getImages().isEmpty();
        noImageView.setVisibility(noImages ? View.VISIBLE : View.GONE);
        recyclerViewImages.setVisibility(noImages ? View.GONE : View.VISIBLE);
        // Each reply below appends to location's image list and re-sorts it by LocationImage's own
        // ordering before notifying this adapter.
        imagesAdapter.setFilmLocation(location);
        for (String imageKey : location.getImages().keySet()) {
            App.getInstance().fc.refImages.child(imageKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    LocationImage image = dataSnapshot.getValue(LocationImage.class);
                    if (image == null) return;
                    location.getImagesList().add(image);
                    Collections.sort(location.getImagesList());
                    imagesAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // filmLocation must already have loaded, because AddPhotoActivity needs it; a cancelled
        // pick returns no data and does nothing.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null && filmLocation != null) {
            Intent intent = new Intent(this, AddPhotoActivity.class);
            // The picked image's Uri travels as the intent data and the location as an extra.
            intent.setData(data.getData());
            intent.putExtra("filmLocation", filmLocation);
            startActivity(intent);
        }
    }

    private void showRateDialog() {
        // One controller serves all three feedback callbacks.
        final LocationController controller = new LocationController();
        new RateLocationDialog(this)
                .setLocationTitle(filmLocation.getLabel())
                .setFilmTitle(film.getTitle())
                .setOnActionListener(new RateLocationActionListeners() {
                    @Override
                    public void onPositiveFeedback(RateLocationDialog dialog) {
                        // The third argument picks the kind of feedback the callbacks report: 0
                        // from the positive one, 1 from the negative one and 2 from the ambiguity
                        // one.
                        controller.AddAccurantyToLocation(filmLocation, film, 0);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeFeedback(RateLocationDialog dialog) {
                        controller.AddAccurantyToLocation(filmLocation, film, 1);
                        dialog.dismiss();
                    }

                    @Override
                    public void onAmbiguityFeedback(RateLocationDialog dialog) {
                        controller.AddAccurantyToLocation(filmLocation, film, 2);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelListener(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * The film this screen was opened from, or null; its row goes back instead of reopening it.
     */
    public String getFilmFrom() {
        return filmFrom;
    }
}
