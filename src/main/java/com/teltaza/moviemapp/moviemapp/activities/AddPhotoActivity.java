/*
 * Lets the user describe a photo of a film location and optionally link it to one of that
 * location's films. It either creates a new image record from a picked image or edits an existing
 * record passed in as the "image" extra. inizialize reads the extras, fills the film spinner from
 * one database read per film, and wires the upload button. Editing saves the record at once and
 * finishes with result 2. Creating hands the bitmap to ImageController; an UploadTask that arrives
 * on App.bus while the screen is started drives the progress ring, saves the record on success and
 * finishes with result 1.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.ImageController;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.utilis.GlideApp;
import com.teltaza.moviemapp.moviemapp.utilis.ImageFiltersUtility;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class AddPhotoActivity extends AppCompatActivity {

    final String TAG = "AddPhotoActivity";
    Bitmap bitmap;

    /**
     * True only when an "image" extra was passed; it picks update over create and the stored
     * picture over the intent's image data.
     */
    boolean editMode;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.imagePreview)
    ImageView imagePreview;
    //Label
    @BindView(R.id.filmTitleList)
    MaterialSpinner filmTitleList;

    @BindView(R.id.locationName)
    TextView locationName;

    @BindView(R.id.uploadPhotoFAB)
    FloatingActionButton uploadPhotoFAB;

    @BindView(R.id.circular_progress)
    CircularProgressIndicator circularProgressIndicator;

    @BindView(R.id.progressLayout)
    RelativeLayout progressLayout;
    /////INPUT TEXT LAYOUT
    @BindView(R.id.inputDescription)
    TextInputLayout inputDescription;

    /**
     * Currently chosen film; the placeholder created in inizialize has an empty id and means "no
     * film".
     */
    FilmTitle film;
    /**
     * Captured from the text field on each button press, then written into the record by create or
     * update.
     */
    String description;

    FilmLocation filmLocation;
    LocationImage image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_photo);
        ButterKnife.bind(this);
        inizialize();
    }

    private void inizialize() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The location extra is required: its films fill the spinner and its label and key are
        // used unconditionally.
        filmLocation = (FilmLocation) getIntent().getSerializableExtra("filmLocation");
        image = (LocationImage) getIntent().getSerializableExtra("image");
        editMode = (image != null);

        final ArrayList<FilmTitle> titles = new ArrayList<>();
        // The placeholder always sits at index 0 with an empty id, which create and update test to
        // leave the film unset.
        film = new FilmTitle("Nessun Film", "");
        titles.add(0, film);

        // One single-value read per film key; callbacks return in any order, so titles after the
        // placeholder follow arrival order, and each callback resets the spinner items.
        for (String id : filmLocation.getFilms().keySet()) {
            App.getInstance().fc.refFilms.child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Film newFilm = dataSnapshot.getValue(Film.class);
                    titles.add(new FilmTitle(newFilm.getTitle(), newFilm.getImdbID()));
                    filmTitleList.setItems(titles);
                    /**
                     * Preseleziono l'ultimo titolo se e' giusto
                     */
                    if (editMode && (image.getFilm() != null)) {
                        // Index 0 is selected on each mismatch and overwritten on a match, so the
                        // film stays on the placeholder until the stored film's title has loaded;
                        // setSelectedIndex does not call the listener, so film takes the match here.
                        for (int i = 0; i < titles.size(); i++) {
                            // Ids are compared with compareTo, so a match needs exactly equal
                            // strings.
                            if (titles.get(i).id.compareTo(image.getFilm()) == 0) {
                                filmTitleList.setSelectedIndex(i);
                                film = titles.get(i);
                                break;
                            } else {
                                filmTitleList.setSelectedIndex(0);
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
        }

        // Set now so the spinner shows the placeholder before any film read returns.
        filmTitleList.setItems(titles);

        filmTitleList.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Items are FilmTitle objects, so the selected item is cast back to keep both
                // title and id.
                film = (FilmTitle) item;
            }
        });

        uploadPhotoFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                description = inputDescription.getEditText().getText().toString();

                // The description needs at least five characters: "Roma" (4) sets the error,
                // "Milano" (6) proceeds.
                if (description.length() > 4) {

                    // The overlay is hidden again only by the upload failure handler; success
                    // finishes the activity instead.
                    progressLayout.setVisibility(View.VISIBLE);
                    if (editMode) {
                        updateLocationImage();
                    } else {
                        createLocationImage();
                    }

                } else {
                    inputDescription.setError(getResources().getString(R.string.image_descritpion_too_short));
                }
            }
        });
        locationName.setText(filmLocation.getLabel());

        if (editMode) {
            // In edit mode the stored picture is loaded from storage and no bitmap is made, so
            // updating never re-uploads.
            inputDescription.getEditText().setText(image.getSingleDescription());
            GlideApp.with(this)
                    .load(App.getInstance().getRefLocationImage(image))
                    .fitCenter()
                    .into(imagePreview);
            // A maximum of 100 matches the whole-number percentage computed in onProgress.
            circularProgressIndicator.setMaxProgress(100);
        } else {
            // The new picture comes from the intent's data URI, resized before preview and upload.
            bitmap = ImageFiltersUtility.loadAndResizeFromStorage(this, getIntent().getData());
            GlideApp.with(this)
                    .load(bitmap)
                    .fitCenter()
                    .into(imagePreview);
            circularProgressIndicator.setMaxProgress(100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so upload events posted while the screen is
        // stopped are not handled here.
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

    public void createLocationImage() {
        // A fresh record tied to the location key; onUploadTaskReceived later saves this same
        // field.
        image = new LocationImage();
        image.setIdLocation(filmLocation.getKey());

        // The stored name is the last path segment of the data URI, e.g. "/storage/DCIM/IMG_1.jpg"
        // gives "IMG_1.jpg".
        String[] segments = getIntent().getData().getPath().split("/");
        String imageName = segments[segments.length - 1];

        image.setName(imageName);
        image.setIdUser(App.getInstance().firebaseUser.getUid());

        if (!film.id.equals("")) {
            image.setFilm(film.id);
        }
        // Descriptions are kept per language key, so only the current language's text is replaced.
        image.getDescription().put(App.getInstance().lang, description);
        try {
            // The exception is only printed; the record is saved later only when an upload task
            // completes successfully.
            new ImageController().uploadFilmLocationImage(bitmap, image);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public void updateLocationImage() {
        // Unlike create, the placeholder here clears the film to null, so an edit can remove an
        // earlier film link.
        if (!film.id.equals("")) {
            image.setFilm(film.id);
        } else {
            image.setFilm(null);
        }
        image.getDescription().put(App.getInstance().lang, description);
        new ImageController().saveImageLocation(image);
        Intent resultIntent = new Intent();
        // Result 2 marks an edit; the upload path returns 1 for an addition.
        resultIntent.putExtra("location_added", 2); //COSTANT
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Subscribe
    public void onUploadTaskReceived(UploadTask task) {
        Log.v("AddPhotoActivity", "Ho ricevuto il task");
        // Each new task starts the ring from zero.
        circularProgressIndicator.setCurrentProgress(0);
        task.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {

                Log.v("AddPhotoActivity", "Ho Completato il task");
                // Runs on completion whether the upload succeeded or failed; only a stored file
                // gets its record, and a failure is told in onFailure.
                if (!task.isSuccessful()) return;
                new ImageController().saveImageLocation(image);
                //Fornisco per lo stesso intent , che stato l'aggiunta a modificare
                Intent resultIntent = new Intent();
                // Result 1 tells the caller a new photo was added.
                resultIntent.putExtra("location_added", 1); //COSTANT
                setResult(RESULT_OK, resultIntent);

                // Finishing one second later keeps the completed ring visible briefly.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 1000);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                progressLayout.setVisibility(View.GONE);
                Snackbar.make(uploadPhotoFAB, R.string.image_upload_error_message, Snackbar.LENGTH_LONG).show();
            }
        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                Log.v("AddPhotoActivity", "DATI :" + taskSnapshot.getBytesTransferred());
                Log.v("AddPhotoActivity", "TOTALE :" + taskSnapshot.getTotalByteCount());

                // Float arithmetic avoids integer truncation before scaling: 512 of 2048 bytes
                // gives 100.0 × 512 / 2048 = 25.
                int percentage = (int) (100.0f * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                Log.v("AddPhotoActivity", "Percentage : " + percentage);
                circularProgressIndicator.setCurrentProgress(percentage);
            }
        });

    }

    /**
     * Questa e una classe utilizzato per i nomi dei titoli , in questo modo ho accessibile
     * sia l'id sia il nome.
     */
    private class FilmTitle implements Comparable<FilmTitle> {
        /**
         * Shown in the spinner through toString.
         */
        String title;
        /**
         * Film id stored in the record; empty only for the placeholder.
         */
        String id;

        public FilmTitle(String title, String id) {
            this.title = title;
            this.id = id;
        }

        @Override
        public String toString() {
            return title;
        }

        @Override
        public int compareTo(@NonNull FilmTitle filmTitle) {
            // Orders by title with String's case-sensitive ordering, so "Zorro" comes before
            // "alien".
            return title.compareTo(filmTitle.title);
        }
    }
}
