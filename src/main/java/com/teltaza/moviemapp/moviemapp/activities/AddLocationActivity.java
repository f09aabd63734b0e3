/*
 * Lets the user add a filming location to a film, or edit or delete an existing one, using the
 * "film" and "location" extras of the launching intent. onResume fills the form. In add mode, a
 * place picker supplies the name, address, coordinates and place id, and up to nine of the place's
 * photos are then loaded into a three-column gallery. Saving is passed to the film or location
 * controllers, and the add path continues when an AddLocationResponse arrives on the app event
 * bus, which is registered only between onStart and onStop. If a gallery photo was chosen, an
 * UploadTask event is awaited before the activity finishes with RESULT_OK and a
 * "location_edit_result" extra of 1 for added, 2 for edited or 3 for deleted.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlacePhotoMetadata;
import com.google.android.gms.location.places.PlacePhotoMetadataBuffer;
import com.google.android.gms.location.places.PlacePhotoMetadataResponse;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.UploadTask;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.adapters.AddLocationGallery;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.FilmController;
import com.teltaza.moviemapp.moviemapp.controllers.ImageController;
import com.teltaza.moviemapp.moviemapp.controllers.LocationController;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.model.MyLatLng;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class AddLocationActivity extends AppCompatActivity {

    /**
     * Tag for the verbose log line that reports how many photo entries a place returned.
     */
    final String TAG = "AddPhotoActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.input_layout_location_detail)
    TextInputLayout locationDetailsText;
    @BindView(R.id.input_layout_name_location)
    TextInputLayout locationNameText;
    @BindView(R.id.input_layout_tile_film)
    TextInputLayout filmTitleText;
    @BindView(R.id.input_layout_location_detail_position)
    TextInputLayout positionDetailsText;
    @BindView(R.id.progressLayout)
    RelativeLayout progressLayout;
    @BindView(R.id.addLocationButton)
    FloatingActionButton addLocationButton;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;
    /**
     * Request code passed to the PlacePicker intent to identify its result when it returns.
     */
    private final int PLACE_PICKER_REQUEST = 2;
    AddLocationGallery adapter;
    /**
     * Decides whether done edits or adds, whether the place-picker button is wired or hidden, and
     * whether the delete action is visible.
     */
    Boolean editMode;
    //Values to be saved into database
    FilmLocation filmLocation;
    /**
     * In edit mode this comes from the intent; in add mode addLocationAction replaces it with a
     * new location built from the form.
     */
    Film film;
    /**
     * Set only from the place picker result; addLocationAction refuses to save while it is still
     * null.
     */
    LatLng position;
    String descriptionLocation;
    String locationName;
    /**
     * Place id from the picker, reused as the new location's key and as the uploaded image's name.
     */
    String googlePlaceId;
    /**
     * Built in the COMPLETE response and kept in a field so the upload callback can save the same
     * record later.
     */
    LocationImage locationImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        // Fills the @BindView fields; onResume uses them, so it depends on this binding having run
        // first.
        ButterKnife.bind(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the place picker, so everything it sets
        // up must be safe to repeat.
        inizialize();


    }

    private void inizialize() {
        // Each field is read from the intent only while it is null, so values set earlier in this
        // activity survive later resumes.
        if (film==null)
        film = (Film) getIntent().getSerializableExtra("film");
        if (filmLocation==null)
        filmLocation = (FilmLocation) getIntent().getSerializableExtra("location");

        // Edit mode holds whenever filmLocation is non-null at this point, whether it came from
        // the intent or was set earlier here.
        editMode = filmLocation != null;

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (film != null) {
            filmTitleText.getEditText().setText(film.getTitle());
        }


        if (editMode) {
            // Shows the detail text that the location stores under this film's IMDb id.
            locationDetailsText.getEditText().setText(filmLocation.
                    getDetail(film.getImdbID()));
            // Hiding the button removes the only way to open the place picker, so the position
            // cannot change in edit mode.
            addLocationButton.setVisibility(View.GONE);
            locationNameText.getEditText().setText(filmLocation.getLabel());
            // Reverse-geocodes the stored coordinates, asking for at most one address, to show a
            // readable address line; an IOException only prints and leaves the field blank.
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {
                List<Address> addressList = geocoder.getFromLocation(
                        filmLocation.getPosition().latitude, filmLocation.getPosition().longitude, 1);
                // A position the geocoder finds no address for leaves the line empty.
                if (!addressList.isEmpty())
                    positionDetailsText.getEditText().setText(addressList.get(0).getAddressLine(0));
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {
            addLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker's choice comes back through onActivityResult under
                    // PLACE_PICKER_REQUEST; if Play services throws, the trace is printed and
                    // nothing opens.
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        startActivityForResult(builder.build(AddLocationActivity.this), PLACE_PICKER_REQUEST);
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The gallery adapter is made once, so photos loaded and chosen before a pause are kept.
        if (adapter == null)
            adapter = new AddLocationGallery();
        // Three photos per row, so the nine-photo limit applied when photos load gives at most
        // three rows.
        final int columns = 3;
        GridLayoutManager manager = new GridLayoutManager(this, columns);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_add_location, menu);
        // Delete is offered only for an existing location.
        menu.findItem(R.id.action_delete_location).setVisible(editMode);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The same done button either updates the existing location or creates a new one,
            // depending on editMode.
            case R.id.action_add_location_done:
                if (editMode) {
                    editLocationAction();
                } else {
                    addLocationAction();
                }
                break;
            case R.id.action_delete_location:
                removeLocationAction();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Every item still goes through the superclass handler, and its result is what this method
        // returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairing this with the unregister in onStop means controller responses and upload events
        // are received only while the activity is visible.
        App.bus.register(this);

    }

    @Override
    public void onStop() {
        App.bus.unregister(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Called when the Place Picker Activity returns back with a selected place (or after canceling)
     *
     * @param requestCode The request code passed when calling startActivityForResult to identify the activity.
     * @param resultCode  The result code specified by the second activity. This is RESULT_OK if the activity
     *                    "succeeded" and RESULT_CANCELED if the activity was explicitly canceled by the user.
     * @param data        The Intent that carries the result data.
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored, which leaves the form as it was.
        if (requestCode == PLACE_PICKER_REQUEST
                && resultCode == Activity.RESULT_OK) {

            // The user has selected a place. Extract the name and address.
            final Place place = PlacePicker.getPlace(this, data);

            locationNameText.getEditText().setText(place.getName());
            positionDetailsText.getEditText().setText(place.getAddress());
            // Position and place id are the values addLocationAction later requires and stores.
            position = place.getLatLng();
            googlePlaceId = place.getId();
            // Photo loading starts only once a place id is known.
            getPhotosOfGooglePlace(googlePlaceId);

        }
    }


    private void editLocationAction() {
        // A blank or whitespace-only description sets an error on the field and saves nothing.
        if (locationDetailsText.getEditText().getText().toString().trim().length() == 0) {
            locationDetailsText.setError(getResources().getString(R.string.location_details_too_short));
        } else {

            progressLayout.setVisibility(View.VISIBLE);
            String myDescription = locationDetailsText.getEditText().getText().toString();
            // The description is stored under the device language code; for example, an English
            // locale gives "en".
            final String languageDescription = Locale.getDefault().getLanguage();
            filmLocation.addDetails(film, languageDescription, myDescription);

            ///update the FilmLocation in database
            LocationController locationController = new LocationController();
            // locationEdited runs straight after the save call, so no bus response is awaited on
            // this path.
            locationController.saveLocation(filmLocation);
            locationEdited();
        }
    }

    private void addLocationAction() {
        // The checks run in order and only the first failure shows an error: with a picked place
        // but an empty name, only the name field is flagged.
        if (locationDetailsText.getEditText().getText().toString().trim().length() == 0) {
            locationDetailsText.setError(getResources().getString(R.string.location_details_too_short));
        } else if (locationNameText.getEditText().getText().toString().trim().length() == 0 || position == null) {
            // A typed name without a picked place still fails, because position is set only from
            // the picker.
            locationNameText.setError(getResources().getString(R.string.location_position_not_valid));
        } else {
            // The progress overlay stays up until onLocationResponseReceived hides it on a failure
            // or the activity finishes.
            progressLayout.setVisibility(View.VISIBLE);
            String myLocationName = locationNameText.getEditText().getText().toString();
            String myDescription = locationDetailsText.getEditText().getText().toString();
            final String languageDescription = Locale.getDefault().getLanguage();

            //save to database
            //create model FilmLocation
            filmLocation = new FilmLocation();
            // position is set by onActivityResult once a place is picked, as checked above.
            filmLocation.setPosition(new MyLatLng(position));

            filmLocation.addLabel(myLocationName);

            filmLocation.addDetails(film, languageDescription, myDescription);

            filmLocation.setGooglePlaceId(googlePlaceId);
            // The Google place id doubles as the location key, so picking the same place again
            // gives the same key.
            filmLocation.setKey(googlePlaceId);
            // Records the film's IMDb id against the signed-in user's uid in the location's films
            // map.
            filmLocation.getFilms().put(film.getImdbID(), App.getInstance().firebaseUser.getUid());

            FilmController filmController = new FilmController();
            //save the FilmLocation
            filmController.addLocationTofilm(film, filmLocation);
        }

    }

    private void removeLocationAction() {
        LocationController locationController = new LocationController();
        // The activity finishes with result 3 straight after the remove call, without waiting for
        // any response.
        locationController.removeLocationOfFilm(filmLocation, film);
        locationDeleted();

    }


    /**
     * Requests the place's photo metadata from the app-wide GeoDataClient and passes the first
     * entries, along with that client, to the gallery adapter.
     */
    public void getPhotosOfGooglePlace(final String placeId) {

        // A failed request leaves the gallery empty.
        App.getInstance().mGeoDataClient.getPlacePhotos(placeId).addOnCompleteListener
                (new OnCompleteListener<PlacePhotoMetadataResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<PlacePhotoMetadataResponse> task) {
                        if (!task.isSuccessful()) return;
                        // Get the list of photos.
                        PlacePhotoMetadataResponse photos = task.getResult();
                        // Get the PlacePhotoMetadataBuffer (metadata for all of the photos).
                        PlacePhotoMetadataBuffer photoMetadataBuffer = photos.getPhotoMetadata();
                        ArrayList<PlacePhotoMetadata> photoList = new ArrayList<>();
                        // Caps the gallery: a place with 15 photos shows the first 9, while one
                        // with 4 shows all 4.
                        int limitPhotos = 9;
                        Log.v(TAG, "Count = " + photoMetadataBuffer.getCount());
                        for (int i = 0; i < photoMetadataBuffer.getCount() && i < limitPhotos; i++) {
                            photoList.add(photoMetadataBuffer.get(i));
                        }
                        adapter.setmGeoDataClient(App.getInstance().mGeoDataClient);
                        adapter.setData(photoList);
                    }
                });

    }

    @Subscribe
    public void onLocationResponseReceived(LocationController.AddLocationResponse response) {
        // Only these three values are handled; ERROR and ALREADY_PRESENT hide the overlay, show a
        // message and leave the form open for another try.
        switch (response) {
            case ERROR:
                progressLayout.setVisibility(View.GONE);
                Snackbar.make(mainLayout, R.string.location_add_error_message, Snackbar.LENGTH_LONG).show();
                break;
            case COMPLETE:
                // With a chosen photo the activity stays open until the upload event arrives; with
                // none it finishes at once as added.
                final Bitmap bitmapSelected = adapter.getBitmapSelected();
                if (bitmapSelected!=null) {
                    //prepare the LocationImage for the uploading
                    locationImage = new LocationImage();
                    // The image record takes the place id as its name and the location key as its
                    // location id, and addLocationAction set both to the same id.
                    locationImage.setName(googlePlaceId);
                    locationImage.setCopyright(adapter.getCredits());
                    locationImage.setIdLocation(filmLocation.getKey());
                    locationImage.setFilm(film.getImdbID());
                    // The uploader id comes from a string resource, not from the signed-in user.
                    locationImage.setIdUser(getResources().getString(R.string.google_places_user_id));

                    ImageController imageController = new ImageController();
                    try {
                        imageController.uploadFilmLocationImage(bitmapSelected,
                                locationImage);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                }
                else{
                    locationAdded();
                }
                break;
            case ALREADY_PRESENT:
                progressLayout.setVisibility(View.GONE);
                Snackbar.make(mainLayout, R.string.location_already_present, Snackbar.LENGTH_LONG).show();

                break;

        }

    }

    /**
     * Receives the upload started in the COMPLETE case; the image record is saved only after the
     * upload succeeds, and a failed upload leaves the added location without its photo.
     */
    @Subscribe
    public void onUploadTaskReceived(UploadTask task) {
        task.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                ImageController imageController = new ImageController();
                if (task.isSuccessful())
                    imageController.saveImageLocation(locationImage);
                // This runs on both outcomes, so a failed upload still returns result 1 to the
                // caller.
                locationAdded();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    /**
     * All three finishers set RESULT_OK and differ only in the extra's value, which is how the
     * caller tells added, edited and deleted apart.
     */
    private void locationAdded() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("location_edit_result", 1);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void locationEdited() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("location_edit_result", 2);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void locationDeleted() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("location_edit_result", 3);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }


}
