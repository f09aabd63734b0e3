/*
 * Tests what a user does with a film's locations from FilmActivity: adding one through the place
 * picker with an optional place photo, field checks and refusing a duplicate place, keeping the
 * picked photo over a pause while uploads fail, an owner's edit and delete, and another user's
 * reports. The tests tap toolbar and card menus, hand each finished screen's result back through
 * back, then check database paths with AppDriver.read and the film screen's snackbar and rows.
 * filmScreen, row, text and the other package-level helpers are also used by LocationScreenTest.
 */
package com.teltaza.moviemapp.moviemapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.firebase.storage.FirebaseStorage;
import com.teltaza.moviemapp.moviemapp.activities.AddLocationActivity;
import com.teltaza.moviemapp.moviemapp.activities.FilmActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.ImageController;
import com.teltaza.moviemapp.moviemapp.controllers.LocationController;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.utilis.Utility;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Adding, editing, deleting and reporting a film's locations, from FilmActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    @Before
    public void setUp() {
        // Clears the signed-in user and the bus that earlier tests leave behind.
        AppDriver.reset();
    }

    @Test
    public void addLocationWithPlacePhotoShowsItInTheFilm() throws Exception {
        AppDriver.signUp("Ada");
        String uid = App.getInstance().currentUser.getId();
        Film film = AppDriver.film("Roman Holiday");
        Activity filmScreen = filmScreen(film);
        // menu only peeks at the started intent, so next can still consume it; the same intent is
        // later passed to back as the request.
        Intent request = menu(filmScreen, R.id.action_add_location);
        Activity add = AppDriver.next(filmScreen);
        assertEquals("Roman Holiday", field(add, R.id.input_layout_tile_film).getEditText().getText().toString());

        // The picked place id fills in the location's name and a gallery of two photos.
        pickPlace(add, "trevi-fountain");
        assertEquals("Fontana di Trevi", field(add, R.id.input_layout_name_location).getEditText().getText().toString());
        RecyclerView gallery = add.findViewById(R.id.recycler_view);
        assertEquals(2, gallery.getAdapter().getItemCount());
        // Choosing the first photo means it is uploaded on save, which the storage and images
        // checks below expect.
        gallery.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.idle();
        field(add, R.id.input_layout_location_detail).getEditText().setText("Anita wades in the fountain");
        menu(add, R.id.action_add_location_done);

        assertEquals(true, AppDriver.read("films/" + film.getImdbID() + "/locations/trevi-fountain"));
        assertEquals(uid, AppDriver.read("locations/trevi-fountain/films/" + film.getImdbID()));
        assertEquals("Anita wades in the fountain", AppDriver.read("locations/trevi-fountain/details/" + film.getImdbID() + "/en"));
        assertEquals(true, AppDriver.read("users/" + uid + "/locationsAdded/trevi-fountain/" + film.getImdbID()));
        assertNotNull(AppDriver.read("geolocations/trevi-fountain"));
        // The image key is "google_places-", the place id, "-", then Utility.md5 of the place id.
        String image = "google_places-trevi-fountain-" + Utility.md5("trevi-fountain");
        assertEquals(true, AppDriver.read("locations/trevi-fountain/images/" + image));
        assertEquals("Placeholder photo (blue)", AppDriver.read("images/" + image + "/copyright"));
        // getBytes is capped at 1 << 20 bytes (1 MiB). isSuccessful is read at once, so the upload
        // task must already have completed during the earlier idles.
        assertTrue(FirebaseStorage.getInstance().getReference().child("locations_images/trevi-fountain/google_places/trevi-fountain")
                .getBytes(1 << 20).isSuccessful());

        back(add, filmScreen, request);
        assertEquals("Location added", AppDriver.snackbar(filmScreen));
        // row waits until the film screen's list holds exactly one row before its title is read.
        assertEquals("Fontana di Trevi", text(row(filmScreen, 1, 0), R.id.titleFilm));
    }

    @Test
    public void addLocationChecksFieldsAndRefusesTheSamePlaceTwice() {
        AppDriver.signUp("Bea");
        Film film = AppDriver.film("Three Coins");
        Activity filmScreen = filmScreen(film);
        menu(filmScreen, R.id.action_add_location);
        Activity add = AppDriver.next(filmScreen);
        // On an empty form the detail field is checked first; only after it is filled does the
        // missing place show on the name field.
        menu(add, R.id.action_add_location_done);
        assertEquals("Write what was filmed here", field(add, R.id.input_layout_location_detail).getError());
        field(add, R.id.input_layout_location_detail).getEditText().setText("The steps at dawn");
        menu(add, R.id.action_add_location_done);
        assertEquals("Pick a place first", field(add, R.id.input_layout_name_location).getError());
        // A name typed without a picked place is no position either.
        field(add, R.id.input_layout_name_location).setError(null);
        field(add, R.id.input_layout_name_location).getEditText().setText("The steps");
        menu(add, R.id.action_add_location_done);
        assertEquals("Pick a place first", field(add, R.id.input_layout_name_location).getError());
        assertFalse(add.isFinishing());

        // A place without photos: nothing to upload, the screen closes at once.
        pickPlace(add, "spanish-steps");
        // Without a photo there is nothing to upload, so the screen finishes during this tap.
        menu(add, R.id.action_add_location_done);
        assertTrue(add.isFinishing());
        assertEquals(true, AppDriver.read("films/" + film.getImdbID() + "/locations/spanish-steps"));

        // The same place for the same film is refused: a snackbar, the screen stays open and the
        // progress layout is hidden again.
        menu(filmScreen, R.id.action_add_location);
        add = AppDriver.next(filmScreen);
        pickPlace(add, "spanish-steps");
        field(add, R.id.input_layout_location_detail).getEditText().setText("Again");
        menu(add, R.id.action_add_location_done);
        assertEquals("This location is already listed for this film", AppDriver.snackbar(add));
        assertFalse(add.isFinishing());
        assertFalse(AppDriver.shown(add, R.id.progressLayout));
    }

    @Test
    public void addLocationKeepsThePickedPhotoOverAPauseAndRecordsNoPhotoThatFailedToUpload() throws Exception {
        AppDriver.signUp("Flo");
        Film film = AppDriver.film("The Hobbit");
        Activity filmScreen = filmScreen(film);
        Intent request = menu(filmScreen, R.id.action_add_location);
        // App.bus is replaced before the add screen is built, so UploadTask posts on it from then
        // on carry a failed task.
        AppDriver.failUploads();
        Activity add = AppDriver.next(filmScreen);
        pickPlace(add, "hobbiton");
        RecyclerView gallery = add.findViewById(R.id.recycler_view);
        // Chooses the second photo, which must still be chosen after the pause and resume below.
        gallery.findViewHolderForAdapterPosition(1).itemView.performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(add);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(add);
        AppDriver.idle();
        assertEquals(2, gallery.getAdapter().getItemCount());

        field(add, R.id.input_layout_location_detail).getEditText().setText("Bag End");
        menu(add, R.id.action_add_location_done);
        // The location is saved even though its photo failed, but no images entry under the
        // location and no images record are left.
        assertEquals(true, AppDriver.read("films/" + film.getImdbID() + "/locations/hobbiton"));
        assertNull(AppDriver.read("locations/hobbiton/images"));
        assertNull(AppDriver.read("images/google_places-hobbiton-" + Utility.md5("hobbiton")));
        back(add, filmScreen, request);
        assertEquals("Location added", AppDriver.snackbar(filmScreen));
    }

    @Test
    public void ownerEditsThenDeletesALocation() throws Exception {
        AppDriver.signUp("Cid");
        String uid = App.getInstance().currentUser.getId();
        Film film = AppDriver.film("Ghostbusters");
        FilmLocation location = AppDriver.location(film, "Firehouse", 40.7197, -74.0066);
        String key = location.getKey();
        // Rating the owner's own location leaves an entry under the user's locationsVoted, which
        // the delete must remove.
        new LocationController().AddAccurantyToLocation(location, film, 0);
        LocationImage image = new LocationImage();
        image.setKey("img-" + key);
        image.setIdLocation(key);
        image.setIdUser(uid);
        image.setName("door.jpg");
        image.setFilm(film.getImdbID());
        new ImageController().saveImageLocation(image);
        AppDriver.idle();

        Activity filmScreen = filmScreen(film);
        Intent request = cardMenu(filmScreen, R.id.action_edit_location);
        Activity edit = AppDriver.next(filmScreen);
        // The edit action reuses AddLocationActivity, prefilled and with the pick-place button
        // hidden, so the place cannot change.
        assertTrue(edit instanceof AddLocationActivity);
        assertEquals("Firehouse", field(edit, R.id.input_layout_name_location).getEditText().getText().toString());
        assertFalse(AppDriver.shown(edit, R.id.addLocationButton));
        field(edit, R.id.input_layout_location_detail).getEditText().setText("Ecto-1 parks here");
        menu(edit, R.id.action_add_location_done);
        assertEquals("Ecto-1 parks here", AppDriver.read("locations/" + key + "/details/" + film.getImdbID() + "/en"));
        back(edit, filmScreen, request);
        assertEquals("Location updated", AppDriver.snackbar(filmScreen));
        assertEquals("Ecto-1 parks here", text(row(filmScreen, 1, 0), R.id.description));

        // next consumed the earlier intent, so this peek sees the new edit intent.
        request = cardMenu(filmScreen, R.id.action_edit_location);
        Activity delete = AppDriver.next(filmScreen);
        menu(delete, R.id.action_delete_location);
        // Deleting removes the film link, the location, its geo index, the user's vote and added
        // entries, and the photo's record.
        assertNull(AppDriver.read("films/" + film.getImdbID() + "/locations/" + key));
        assertNull(AppDriver.read("locations/" + key));
        assertNull(AppDriver.read("geolocations/" + key));
        assertNull(AppDriver.read("users/" + uid + "/locationsVoted/" + film.getImdbID() + "/" + key));
        assertNull(AppDriver.read("users/" + uid + "/locationsAdded/" + key));
        assertNull(AppDriver.read("images/img-" + key));
        back(delete, filmScreen, request);
        assertEquals("Location deleted", AppDriver.snackbar(filmScreen));
        // With no locations left, the film screen shows its empty view.
        assertTrue(AppDriver.shown(filmScreen, R.id.noLocationView));
    }

    @Test
    public void reportsOnAnotherUsersLocationSetItsVoteAndOrder() {
        AppDriver.signUp("Dan");
        Film film = AppDriver.film("Rocky");
        String steps = AppDriver.location(film, "Museum steps", 39.9656, -75.1810).getKey();
        AppDriver.location(film, "Meat market", 39.9526, -75.1652);
        // The first user adds both locations and is then deleted; the second user is not the
        // owner, so the cards offer report instead of edit.
        AppDriver.reset();
        AppDriver.signUp("Eve");
        String uid = App.getInstance().currentUser.getId();
        String vote = "locations/" + steps + "/votedBy/" + film.getImdbID() + "/" + uid;
        String voted = "users/" + uid + "/locationsVoted/" + film.getImdbID() + "/" + steps;
        Activity filmScreen = filmScreen(film);

        // A negative report stores false and drops the reported location below the other one; a
        // positive report stores true and puts it first; an ambiguous report removes the vote from
        // both paths.
        assertEquals("Meat market", report(filmScreen, "Museum steps", R.id.negative_feedback_layout));
        assertEquals(false, AppDriver.read(vote));
        assertEquals(false, AppDriver.read(voted));
        assertEquals("Museum steps", report(filmScreen, "Museum steps", R.id.postive_feedback_layout));
        assertEquals(true, AppDriver.read(vote));
        assertEquals(true, AppDriver.read(voted));
        report(filmScreen, "Museum steps", R.id.ambiguity_feedback_layout);
        assertNull(AppDriver.read(vote));
        assertNull(AppDriver.read(voted));
    }

    /** Reports the row with the label through its card's dialog; returns the top label after a refresh. */
    private static String report(Activity filmScreen, String label, int choice) {
        // Scans the rows for the label; if it is missing, row's wait for a holder past the two
        // rows fails the test.
        int position = 0;
        while (!label.equals(text(row(filmScreen, 2, position), R.id.titleFilm))) position++;
        Toolbar card = row(filmScreen, 2, position).findViewById(R.id.card_toolbar);
        assertFalse(card.getMenu().findItem(R.id.action_edit_location).isVisible());
        assertTrue(card.getMenu().findItem(R.id.action_report).isVisible());
        card.getMenu().performIdentifierAction(R.id.action_report, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(label, ((TextView) dialog.findViewById(R.id.location_title)).getText().toString());
        // A choice must close the dialog, which the next assertion checks.
        dialog.findViewById(choice).performClick();
        AppDriver.idle();
        assertFalse(dialog.isShowing());
        // The list follows a pull to refresh.
        ((FilmActivity) filmScreen).updateListLocation();
        AppDriver.idle();
        AppDriver.idle();
        return text(row(filmScreen, 2, 0), R.id.titleFilm);
    }

    /**
     * The film id goes in the "film" extra, which is how FilmActivity is opened everywhere in
     * these tests.
     */
    static Activity filmScreen(Film film) {
        return AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), FilmActivity.class)
                .putExtra("film", film.getImdbID()));
    }

    /** Taps a visible item of the screen's toolbar; returns what it started, if anything. */
    static Intent menu(Activity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        toolbar.getMenu().performIdentifierAction(id, 0);
        AppDriver.idle();
        // Peeking leaves the intent queued for AppDriver.next; it is null if the item started
        // nothing.
        return shadowOf(activity).peekNextStartedActivity();
    }

    static Intent cardMenu(Activity activity, int id) {
        // Uses the first row's card and waits until the list holds exactly one row.
        Toolbar toolbar = row(activity, 1, 0).findViewById(R.id.card_toolbar);
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        toolbar.getMenu().performIdentifierAction(id, 0);
        AppDriver.idle();
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** A row of the film screen's list once it holds count rows (each row's read starts on a thread of its own). */
    static View row(Activity activity, int count, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Each row's data arrives from its own thread, so this polls for up to ten seconds until
        // the list has count rows and the row at position has been laid out.
        AppDriver.await(() -> list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void pickPlace(Activity add, String placeId) {
        // The button starts the place picker; the result handed back is RESULT_OK with the place
        // id under PlacePicker.EXTRA_PLACE_ID.
        add.findViewById(R.id.addLocationButton).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PlacePicker.EXTRA_PLACE_ID, placeId));
        AppDriver.idle();
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void back(Activity from, Activity to, Intent request) {
        // The screen must have finished; its result code and intent go back to the opener with the
        // original request, and the two idles let the opener's reads finish.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppDriver.idle();
        AppDriver.idle();
    }

    static TextInputLayout field(Activity activity, int id) {
        // The return type fixes the cast, so an id that is not a TextInputLayout throws
        // ClassCastException here.
        return activity.findViewById(id);
    }


}
