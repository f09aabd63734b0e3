/*
 * Robolectric tests for the location photo flow, run against one app instance. Picking a picture
 * on the location screen leads to the add-photo screen. That screen checks the description,
 * uploads the file and writes the image record plus links under the location and the user. Other
 * tests cover a failed upload, editing an existing photo without re-uploading it, and the gallery.
 * The gallery opens at the tapped photo, takes a vote through a dialog and links to the uploader.
 * The static helpers photo, picture and text are package-visible and also used by ProfileTest.
 */
package com.teltaza.moviemapp.moviemapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.teltaza.moviemapp.moviemapp.activities.AddPhotoActivity;
import com.teltaza.moviemapp.moviemapp.activities.ImageGalleryActivity;
import com.teltaza.moviemapp.moviemapp.activities.LocationActivity;
import com.teltaza.moviemapp.moviemapp.activities.UserPageActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.ImageController;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/** Adding a photo to a location, editing it, and the gallery with its rating. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Before
    public void setUp() {
        // Runs before every test. The tests below also call it partway through to switch to a
        // second signed-in user, and the records written before that call are still readable
        // afterwards.
        AppDriver.reset();
    }

    @Test
    public void photoPickedOnLocationIsUploadedAndShown() throws Exception {
        AppDriver.signUp("Ada");
        // Captured now because later assertions read database paths keyed by the uploader's id.
        String uid = App.getInstance().firebaseUser.getUid();
        Film film = AppDriver.film("Alien");
        FilmLocation location = AppDriver.location(film, "Nostromo dock", 51.5, -0.1);
        ActivityController<LocationActivity> screen = openLocation(location, film);
        LocationActivity locationActivity = screen.get();
        // No photo exists for the location yet, so the empty placeholder must be visible.
        assertTrue(AppDriver.shown(locationActivity, R.id.noImageView));

        AppDriver.click(locationActivity, R.id.add_photo_action);
        // The add action starts a chooser whose wrapped intent is the content-picking one. The
        // test answers that chooser directly with a result carrying the picture URI, as a gallery
        // app would.
        Intent chooser = shadowOf(locationActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(locationActivity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture("dock.png")));
        Activity add = AppDriver.next(locationActivity);
        assertTrue(add instanceof AddPhotoActivity);

        MaterialSpinner spinner = add.findViewById(R.id.filmTitleList);
        // The spinner lists a no-film entry first, followed by the location's film.
        assertEquals("[Nessun Film, Alien]", spinner.getItems().toString());
        TextInputLayout description = add.findViewById(R.id.inputDescription);
        description.getEditText().setText("dock");
        AppDriver.click(add, R.id.uploadPhotoFAB);
        // A four-letter description is rejected: the error is set on the input layout and the
        // progress layout stays hidden, so no upload has started.
        assertEquals(add.getString(R.string.image_descritpion_too_short), description.getError());
        assertFalse(AppDriver.shown(add, R.id.progressLayout));

        choose(spinner, "Alien");
        description.getEditText().setText("The dock at dusk");
        // The progress layout is already shown right after the click, before any idle pass, so the
        // upload finishes only later.
        add.findViewById(R.id.uploadPhotoFAB).performClick();
        assertTrue(AppDriver.shown(add, R.id.progressLayout));
        // The screen is expected to finish only after these three idle passes, once the upload and
        // the record writes have completed.
        AppDriver.idle();
        AppDriver.idle();
        AppDriver.idle();
        assertTrue(add.isFinishing());

        Map<?, ?> images = (Map<?, ?>) AppDriver.read("locations/" + location.getKey() + "/images");
        // Exactly one image is linked to this fresh location, so the first key is the new photo's
        // key.
        String key = (String) images.keySet().iterator().next();
        assertEquals(true, AppDriver.read("users/" + uid + "/imagesAdded/" + key));
        Map<?, ?> record = (Map<?, ?>) AppDriver.read("images/" + key);
        assertEquals(film.getImdbID(), record.get("film"));
        // The description is stored as a map from language code to text, written under the app's
        // current language.
        assertEquals("The dock at dusk", ((Map<?, ?>) record.get("description")).get(App.getInstance().lang));
        assertEquals(uid, record.get("idUser"));
        // The file is stored under locations_images/<location key>/<uid>/<picked file name>. The
        // read limit 1 << 20 is 1,048,576 bytes, well above a 40 by 30 PNG.
        assertTrue(App.getInstance().fc.refStorage.child("locations_images").child(location.getKey()).child(uid)
                .child("dock.png").getBytes(1 << 20).isSuccessful());

        // Leaving the screen and coming back through the full lifecycle is expected to refresh the
        // photo list, so the new photo replaces the placeholder.
        screen.pause().stop().restart().start().resume();
        AppDriver.idle();
        assertFalse(AppDriver.shown(locationActivity, R.id.noImageView));
        assertEquals(1, ((RecyclerView) locationActivity.findViewById(R.id.recycler_view_images)).getAdapter().getItemCount());
    }

    @Test
    public void photoThatFailsToUploadIsNotRecordedAndCanBeSentAgain() throws Exception {
        AppDriver.signUp("Ada");
        FilmLocation location = AppDriver.location(AppDriver.film("Alien"), "Nostromo dock", 51.5, -0.1);
        // Called before the screen opens, so the single upload attempt below fails.
        AppDriver.failUploads();
        // Opens the add-photo screen directly with the same inputs the location screen passes: the
        // location as a serializable extra and the picture as the intent data.
        Activity add = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), AddPhotoActivity.class)
                .putExtra("filmLocation", location).setData(picture("lost.png")));
        ((TextInputLayout) add.findViewById(R.id.inputDescription)).getEditText().setText("The dock at dusk");
        AppDriver.click(add, R.id.uploadPhotoFAB);
        AppDriver.idle();
        // On failure the error shows in a snackbar and the progress layout is hidden again. The
        // screen stays open so the user can send the photo again, and no image link is written
        // under the location.
        assertEquals(add.getString(R.string.image_upload_error_message), AppDriver.snackbar(add));
        assertFalse(AppDriver.shown(add, R.id.progressLayout));
        assertFalse(add.isFinishing());
        assertNull(AppDriver.read("locations/" + location.getKey() + "/images"));
    }

    @Test
    public void ownPhotoEditedFromGalleryChangesFilmAndDescriptionWithoutUpload() {
        AppDriver.signUp("Ada");
        Film film = AppDriver.film("Alien");
        FilmLocation location = AppDriver.location(film, "Nostromo dock", 51.5, -0.1);
        // The description is saved under the "it" key; the gallery below still shows it.
        LocationImage image = photo(location, film, "it", "Il molo");

        Activity gallery = tapPicture(openLocation(location, film).get(), 0);
        assertEquals("Il molo", text(gallery, R.id.image_description));
        AppDriver.click(gallery, R.id.edit_image_button);
        // The edit button passes the image itself and its location as extras; the test then opens
        // the editor with that same intent.
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(image, edit.getSerializableExtra("image"));
        assertEquals(location.getKey(), ((FilmLocation) edit.getSerializableExtra("filmLocation")).getKey());
        Activity add = AppDriver.open(edit);

        MaterialSpinner spinner = add.findViewById(R.id.filmTitleList);
        // The editor comes pre-filled with the photo's current film and description.
        assertEquals("Alien", spinner.getText().toString());
        TextInputLayout description = add.findViewById(R.id.inputDescription);
        assertEquals("Il molo", description.getEditText().getText().toString());
        description.getEditText().setText("The dock at night");
        AppDriver.click(add, R.id.uploadPhotoFAB);
        // Saving an edit finishes at once, with no idle pass, because nothing is uploaded. The
        // result intent carries location_added set to 2.
        assertTrue(add.isFinishing());
        assertEquals(2, shadowOf(add).getResultIntent().getIntExtra("location_added", 0));

        Map<?, ?> record = (Map<?, ?>) AppDriver.read("images/" + image.getKey());
        assertEquals(film.getImdbID(), record.get("film"));
        assertEquals("The dock at night", ((Map<?, ?>) record.get("description")).get(App.getInstance().lang));

        // Reopening with the same intent and picking the no-film entry removes the film field from
        // the stored record.
        add = AppDriver.open(edit);
        choose((MaterialSpinner) add.findViewById(R.id.filmTitleList), "Nessun Film");
        AppDriver.click(add, R.id.uploadPhotoFAB);
        assertNull(((Map<?, ?>) AppDriver.read("images/" + image.getKey())).get("film"));
        // The photo helper never uploads a file, and this check confirms the edits did not upload
        // one either.
        assertFalse(App.getInstance().fc.refStorage.child("locations_images").child(location.getKey())
                .child(image.getIdUser()).child(image.getName()).getBytes(1 << 20).isSuccessful());
    }

    @Test
    public void galleryOpensAtTappedPhotoRatesItAndLinksTheUploader() {
        AppDriver.signUp("Ada");
        String ada = App.getInstance().firebaseUser.getUid();
        Film film = AppDriver.film("Alien");
        FilmLocation location = AppDriver.location(film, "Nostromo dock", 51.5, -0.1);
        LocationImage best = photo(location, film, "en", "The best view");
        // Giving the first photo a vote of 4 puts it ahead in the list, so the second photo sits
        // at position 1.
        new ImageController().AddVoteToImage(best, 4);
        LocationImage image = photo(location, film, "en", "The dock at dusk");

        Activity gallery = tapPicture(openLocation(location, film).get(), 1);
        // The gallery pager opens at the tapped position rather than at 0.
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getCurrentItem());
        assertEquals("The dock at dusk", text(gallery, R.id.image_description));
        assertEquals("CC BY Ada", text(gallery, R.id.image_copyright));
        assertEquals(gallery.getString(R.string.image_uploaded_by, "Ada"), text(gallery, R.id.image_user));

        rate(gallery, 3);
        // Votes are stored twice, under the image and under the voter, and read back as Long.
        assertEquals(3L, AppDriver.read("images/" + image.getKey() + "/votedBy/" + ada));
        assertEquals(3L, AppDriver.read("users/" + ada + "/imagesVoted/" + image.getKey()));
        assertEquals(3f, ((RatingBar) gallery.findViewById(R.id.image_rating)).getRating(), 0);
        AppDriver.click(gallery, R.id.rate_image_button);
        Dialog again = ShadowDialog.getLatestDialog();
        // Reopening the rating dialog pre-sets it to the user's earlier vote.
        assertEquals(3f, ((RatingBar) again.findViewById(R.id.ratingBar)).getRating(), 0);
        again.cancel();

        // Tapping the uploader line opens that user's page, passing the uploader's id as the user
        // extra.
        AppDriver.click(gallery, R.id.image_user);
        Intent page = shadowOf(gallery).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ada, page.getStringExtra("user"));

        AppDriver.reset();
        AppDriver.signUp("Bea");
        gallery = tapPicture(openLocation(location, film).get(), 1);
        // The edit button is hidden for a photo uploaded by someone else.
        assertFalse(AppDriver.shown(gallery, R.id.edit_image_button));
        rate(gallery, 5);
        // The shown rating is the average of both users' votes: (3 + 5) / 2 = 4.
        assertEquals(4f, ((RatingBar) gallery.findViewById(R.id.image_rating)).getRating(), 0);
    }

    /**
     * Passes the location key and the film's IMDb id as extras and runs the full activity setup.
     * The controller is returned so a test can drive further lifecycle steps; the idle pass lets
     * the first data loads arrive.
     */
    private static ActivityController<LocationActivity> openLocation(FilmLocation location, Film film) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("location", location.getKey()).putExtra("film", film.getImdbID());
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class, intent).setup();
        AppDriver.idle();
        return controller;
    }

    private static Activity tapPicture(Activity location, int position) {
        RecyclerView images = location.findViewById(R.id.recycler_view_images);
        // A RecyclerView creates view holders only after measure and layout. Without these two
        // calls, findViewHolderForAdapterPosition returns null. The 1000 by 1000 area must be
        // large enough to hold the requested position.
        images.measure(0, 0);
        images.layout(0, 0, 1000, 1000);
        images.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
        // The tap is expected to start the gallery activity, which AppDriver.next opens from the
        // location screen.
        Activity gallery = AppDriver.next(location);
        assertTrue(gallery instanceof ImageGalleryActivity);
        return gallery;
    }

    private static void rate(Activity gallery, int stars) {
        AppDriver.click(gallery, R.id.rate_image_button);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(stars);
        AppDriver.idle();
    }

    /** A photo of the signed-in user, recorded as AddPhotoActivity records it. */
    static LocationImage photo(FilmLocation location, Film film, String lang, String description) {
        LocationImage image = new LocationImage();
        image.setIdLocation(location.getKey());
        image.setIdUser(App.getInstance().firebaseUser.getUid());
        image.setName(UUID.randomUUID() + ".jpg");
        image.setKey(image.getIdUser() + "-" + location.getKey() + "-" + image.getName().substring(0, 8));
        image.setFilm(film.getImdbID());
        image.setCopyright("CC BY Ada");
        image.getDescription().put(lang, description);
        new ImageController().saveImageLocation(image);
        AppDriver.idle();
        return image;
    }

    /** A small PNG in the app's files, as a gallery hands it back. */
    static Uri picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A new BufferedImage has all-zero pixels, so the file is a plain black 40 by 30 PNG. Its
        // name becomes the file name in storage, as the first test checks.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /**
     * The spinner must be expanded before its list view exists. Every entry whose text equals the
     * title is clicked; if none matches, nothing is clicked and the selection stays as it was.
     */
    private static void choose(MaterialSpinner spinner, String title) {
        spinner.expand();
        ListView list = spinner.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the activity's layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
