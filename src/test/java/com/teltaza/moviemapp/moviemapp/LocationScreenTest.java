/*
 * Tests LocationActivity. One test reaches it from a film row and checks a location linked to two
 * films, each with its own details, plus one rated photo. It covers the films and photos lists,
 * the add-photo chooser hand-off, the rating dialog's votes, and how a tap on each film row
 * behaves. The other test opens the screen by location key alone, as a map card does. It uses
 * filmScreen, row and text from LocationsTest, and film here finds a films-list row by its title.
 */
package com.teltaza.moviemapp.moviemapp;

import static com.teltaza.moviemapp.moviemapp.LocationsTest.filmScreen;
import static com.teltaza.moviemapp.moviemapp.LocationsTest.row;
import static com.teltaza.moviemapp.moviemapp.LocationsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.teltaza.moviemapp.moviemapp.activities.AddPhotoActivity;
import com.teltaza.moviemapp.moviemapp.activities.FilmActivity;
import com.teltaza.moviemapp.moviemapp.activities.LocationActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.FilmController;
import com.teltaza.moviemapp.moviemapp.controllers.ImageController;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The location screen, its films, photos, add photo and rate. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreenTest {

    @Before
    public void setUp() {
        // Clears the user and bus that an earlier test left behind.
        AppDriver.reset();
    }

    @Test
    public void locationFromAFilmRowShowsFilmsPhotosAndRates() {
        AppDriver.signUp("Gil");
        String uid = App.getInstance().currentUser.getId();
        Film dolce = AppDriver.film("La Dolce Vita");
        Film holiday = AppDriver.film("Roman Holiday");
        FilmLocation location = AppDriver.location(dolce, "Trevi", 41.9009, 12.4833);
        // Both films' details are set on the object before the second addLocationTofilm, which
        // links the same location key to the second film.
        location.addDetails(dolce, "en", "Anita wades in");
        location.addDetails(holiday, "en", "Joe hides a coin");
        new FilmController().addLocationTofilm(holiday, location);
        LocationImage image = new LocationImage();
        image.setKey("img-" + location.getKey());
        image.setIdLocation(location.getKey());
        image.setIdUser(uid);
        image.setName("night.jpg");
        image.setFilm(dolce.getImdbID());
        // The photo is saved and then voted 4; the rating bar below must show exactly 4 (delta 0).
        new ImageController().saveImageLocation(image);
        new ImageController().AddVoteToImage(image, 4);
        AppDriver.idle();

        Activity filmScreen = filmScreen(dolce);
        // row waits for the film screen's list to hold one row; clicking it starts
        // LocationActivity, which next then builds.
        row(filmScreen, 1, 0).performClick();
        Activity screen = AppDriver.next(filmScreen);
        assertEquals("Trevi", ((CollapsingToolbarLayout) screen.findViewById(R.id.collapse_toolbar)).getTitle().toString());
        assertEquals("Anita wades in", text(film(screen, "La Dolce Vita"), R.id.description));
        assertEquals("Joe hides a coin", text(film(screen, "Roman Holiday"), R.id.description));
        // With one photo, the no-image text is hidden and the photo list holds a single item.
        assertFalse(AppDriver.shown(screen, R.id.noImageView));
        RecyclerView photos = screen.findViewById(R.id.recycler_view_images);
        assertEquals(1, photos.getAdapter().getItemCount());
        assertEquals(4f, ((RatingBar) photos.getChildAt(0).findViewById(R.id.imageLocationRating)).getRating(), 0f);

        AppDriver.click(screen, R.id.add_photo_action);
        // The add-photo action starts a chooser. The test feeds back a picked content URI as
        // RESULT_OK, and the screen must then start AddPhotoActivity with that URI as data and the
        // location as the "filmLocation" extra.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent addPhoto = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddPhotoActivity.class.getName(), addPhoto.getComponent().getClassName());
        assertEquals(picked, addPhoto.getData());
        assertEquals(location, addPhoto.getSerializableExtra("filmLocation"));

        AppDriver.click(screen, R.id.action_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A positive rating stores true both under the location's votedBy entry for the film the
        // screen came from and under the user's locationsVoted entry.
        dialog.findViewById(R.id.postive_feedback_layout).performClick();
        AppDriver.idle();
        assertEquals(true, AppDriver.read("locations/" + location.getKey() + "/votedBy/" + dolce.getImdbID() + "/" + uid));
        assertEquals(true, AppDriver.read("users/" + uid + "/locationsVoted/" + dolce.getImdbID() + "/" + location.getKey()));

        // A tap on the other film's row starts FilmActivity for that film, while a tap on the film
        // the screen was opened from finishes the screen and goes back.
        film(screen, "Roman Holiday").performClick();
        Intent other = shadowOf(screen).getNextStartedActivity();
        assertEquals(FilmActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(holiday.getImdbID(), other.getStringExtra("film"));
        film(screen, "La Dolce Vita").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void locationWithoutFilmOrPhotosShowsNoImageTextAndNoRating() {
        AppDriver.signUp("Hal");
        Film film = AppDriver.film("Notting Hill");
        FilmLocation location = AppDriver.location(film, "Blue door", 51.5154, -0.2053);

        // As a map card opens it: the location alone.
        Activity screen = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("location", location.getKey()));
        assertTrue(AppDriver.shown(screen, R.id.noImageView));
        assertFalse(AppDriver.shown(screen, R.id.recycler_view_images));
        assertFalse(AppDriver.shown(screen, R.id.multiple_actions));
        assertTrue(AppDriver.shown(screen, R.id.add_photo_action));
        // With no film to return to, a tap on the film row does not finish the screen; it starts
        // FilmActivity with that film's id.
        film(screen, "Notting Hill").performClick();
        assertFalse(screen.isFinishing());
        assertEquals(film.getImdbID(), shadowOf(screen).getNextStartedActivity().getStringExtra("film"));
    }

    /** The row of the location screen's films list with the title. */
    private static View film(Activity screen, String title) {
        RecyclerView films = screen.findViewById(R.id.recycler_view_films);
        // Only children laid out now are searched, so a row scrolled out of view is not found and
        // the AssertionError is thrown.
        for (int i = 0; i < films.getChildCount(); i++)
            if (title.equals(text(films.getChildAt(i), R.id.titleFilm))) return films.getChildAt(i);
        throw new AssertionError("no row for " + title);
    }
}
