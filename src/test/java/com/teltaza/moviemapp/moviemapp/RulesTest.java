/*
 * Robolectric tests for rules that the film and location screens rely on. A location's accuracy
 * for each film is a share of votes, photos are ordered by average vote and then by age, and the
 * card menu offers edit only on the user's own location. Photo keys are built from user, location
 * and a digest of the file name. Votes and records go through the real controllers, and stored()
 * reads locations back from the database with one single-value listener each time.
 */
package com.teltaza.moviemapp.moviemapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.activities.LocationActivity;
import com.teltaza.moviemapp.moviemapp.adapters.LocationAndFilmsListAdapter;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.ImageController;
import com.teltaza.moviemapp.moviemapp.controllers.LocationController;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the film and location screens rest on: location accuracy, photo order, card menu, photo keys. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @Test
    public void accuracyIsTheShareOfRightVotesForEachFilm() {
        AppDriver.signUp("Ugo");
        Film film = AppDriver.film("Inception");
        Film other = AppDriver.film("Notting Hill");
        FilmLocation place = AppDriver.location(film, "bridge", 48.85, 2.29);
        LocationController votes = new LocationController();
        // Read from the results below: a vote of 0 counts as right and a vote of 1 as wrong, and a
        // film with no votes reads 0.5. Here the first vote makes the film 1 of 1 right, which is
        // 1.
        votes.AddAccurantyToLocation(place, film, 0);
        AppDriver.idle();
        assertEquals(1f, stored(place).getAccurancy(film.getImdbID()), 0);
        assertEquals(0.5f, stored(place).getAccurancy(other.getImdbID()), 0);

        AppDriver.reset();
        // A second user's votes add to the first: the film has 1 right of 2, which is 0.5, and the
        // other film 0 of 1, which is 0.
        AppDriver.signUp("Eva");
        votes.AddAccurantyToLocation(place, film, 1);
        votes.AddAccurantyToLocation(place, other, 1);
        AppDriver.idle();
        assertEquals(0.5f, stored(place).getAccurancy(film.getImdbID()), 0);
        assertEquals(0f, stored(place).getAccurancy(other.getImdbID()), 0);

        // A further call by the same user on the same film changes her earlier vote instead of
        // adding a third, bringing the film back to 1.
        votes.AddAccurantyToLocation(place, film, 2);
        AppDriver.idle();
        assertEquals(1f, stored(place).getAccurancy(film.getImdbID()), 0);
    }

    @Test
    public void photosShowBestAverageVoteFirstThenNewest() throws Exception {
        AppDriver.signUp("Ugo");
        Film film = AppDriver.film("La Dolce Vita");
        FilmLocation place = AppDriver.location(film, "fountain", 41.90, 12.48);
        // Photos are saved in this order, and the helper lets time pass after each one, so later
        // ones count as newer.
        LocationImage unrated = photo(place, film, "unrated.jpg");
        LocationImage older = photo(place, film, "older.jpg");
        LocationImage best = photo(place, film, "best.jpg");
        LocationImage popular = photo(place, film, "popular.jpg");
        LocationImage newer = photo(place, film, "newer.jpg");
        ImageController images = new ImageController();
        images.AddVoteToImage(best, 3);
        images.AddVoteToImage(popular, 4);
        images.AddVoteToImage(older, 2);
        images.AddVoteToImage(newer, 2);
        AppDriver.reset();
        // A second user is needed so that the popular photo averages two votes: (4 + 1) / 2 = 2.5.
        AppDriver.signUp("Eva");
        images.AddVoteToImage(popular, 1);
        AppDriver.idle();

        Activity screen = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("location", place.getKey()).putExtra("film", film.getImdbID()));
        AppDriver.idle();
        RecyclerView grid = screen.findViewById(R.id.recycler_view_images);
        List<Float> ratings = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view so its view holder exists before its rating bar
            // is read.
            grid.scrollToPosition(i);
            AppDriver.idle();
            ratings.add(((RatingBar) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imageLocationRating)).getRating());
        }
        // Averages 3 and 2.5 come first. The two photos at 2 are ordered newer first, and the
        // unrated photo reads 0 and comes last.
        assertEquals(Arrays.asList(3f, 2.5f, 2f, 2f, 0f), ratings);

        grid.scrollToPosition(0);
        AppDriver.idle();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        List<String> keys = new ArrayList<>();
        // The gallery gets the whole list in the same sorted order as the grid.
        for (Object image : (List<?>) shadowOf(screen).getNextStartedActivity().getSerializableExtra("images"))
            keys.add(((LocationImage) image).getKey());
        assertEquals(Arrays.asList(best.getKey(), popular.getKey(), newer.getKey(), older.getKey(), unrated.getKey()), keys);
    }

    @Test
    public void cardMenuOffersEditOnlyOnTheUsersOwnLocation() {
        Activity main = AppDriver.signUp("Ugo");
        Film film = AppDriver.film("Heat");
        FilmLocation own = new FilmLocation();
        // A location's films map links each film id to the id of the user who added it. The own
        // row maps the film to the signed-in user's id.
        own.getFilms().put(film.getImdbID(), App.getInstance().currentUser.getId());
        FilmLocation others = new FilmLocation();
        others.getFilms().put(film.getImdbID(), "someone-else");
        LocationAndFilmsListAdapter adapter = new LocationAndFilmsListAdapter();
        adapter.setData(new ArrayList<>(Arrays.asList(new LocationAndFilmsListAdapter.FilmAndLocationCouple(film, own),
                new LocationAndFilmsListAdapter.FilmAndLocationCouple(film, others))));
        // A bare FrameLayout serves as the parent for inflating the row.
        LocationAndFilmsListAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        // The menu is fetched once, so the checks after the second bind prove that binding resets
        // the item's visibility on a reused row.
        Menu menu = ((Toolbar) row.itemView.findViewById(R.id.card_toolbar)).getMenu();
        adapter.onBindViewHolder(row, 0);
        assertTrue(menu.findItem(R.id.action_edit_location).isVisible());
        // The same row, recycled for another user's location.
        adapter.onBindViewHolder(row, 1);
        assertFalse(menu.findItem(R.id.action_edit_location).isVisible());
        // The report item stays visible on another user's location.
        assertTrue(menu.findItem(R.id.action_report).isVisible());
    }

    @Test
    public void photoKeysAreTheMd5OfTheNameForTheUserAndLocation() throws Exception {
        // Needs no signed-in user: the key depends only on the arguments.
        ImageController images = new ImageController();
        LocationImage photo = new LocationImage();
        photo.setName("abc");
        String key = images.buildImageKey("u1", photo, "loc1");
        // The key is user id, location key and a 32-hex digest of the name, joined by hyphens. The
        // same inputs give the same key, and a one-letter change to the name gives a different
        // one.
        assertEquals("u1-loc1-900150983cd24fb0d6963f7d28e17f72", key);
        assertEquals(key, images.buildImageKey("u1", photo, "loc1"));
        photo.setName("abd");
        assertNotEquals(key, images.buildImageKey("u1", photo, "loc1"));
    }

    /** A photo record of the signed-in user, as AddPhotoActivity saves it; time passes after it. */
    private static LocationImage photo(FilmLocation place, Film film, String name) throws Exception {
        ImageController images = new ImageController();
        LocationImage photo = new LocationImage();
        photo.setIdUser(App.getInstance().currentUser.getId());
        photo.setIdLocation(place.getKey());
        photo.setFilm(film.getImdbID());
        photo.setName(name);
        photo.setKey(images.buildImageKey(photo.getIdUser(), photo, place.getKey()));
        images.saveImageLocation(photo);
        AppDriver.idle();
        return photo;
    }

    private static FilmLocation stored(FilmLocation place) {
        FilmLocation[] read = new FilmLocation[1];
        // The listener fills the one-slot array, because an anonymous class can only write to an
        // effectively final holder. If no data is stored under the key, the snapshot value and so
        // the result are null.
        App.getInstance().fc.refLocations.child(place.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue(FilmLocation.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The read completes only during this idle pass; without it the method would return null.
        AppDriver.idle();
        return read[0];
    }
}
