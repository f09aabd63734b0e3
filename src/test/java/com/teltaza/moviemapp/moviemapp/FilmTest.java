/*
 * Tests FilmActivity from the user's side: each test resets the shared sign-in and bus state,
 * signs up a new user, writes a film and its locations to the database, opens the film screen by
 * intent and checks its title, location list, map tab and favourite menu item. The helpers read
 * what the screen shows. fragment finds a tab's fragment, rows scrolls the list to collect each
 * row's label, pull calls the refresh listener directly, and markers reads the map's markers by
 * reflection. Database contents outlive each test, so films and locations get random keys.
 */
package com.teltaza.moviemapp.moviemapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.teltaza.moviemapp.moviemapp.activities.FilmActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.FilmController;
import com.teltaza.moviemapp.moviemapp.controllers.LocationController;
import com.teltaza.moviemapp.moviemapp.fragments.FilmMapFragment;
import com.teltaza.moviemapp.moviemapp.fragments.LocationListFragment;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.MyLatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** The film screen, its locations list and map, and the favourite item. */
@RunWith(RobolectricTestRunner.class)
public class FilmTest {

    @Before
    public void setUp() {
        // Runs before every test, because a user signed in by an earlier test and the app's event
        // bus would otherwise carry over.
        AppDriver.reset();
    }

    /**
     * This location has a place id but no label; the assertions expect the screen to show the
     * place's name and also store it as the label in the app's current language.
     */
    @Test
    public void filmScreenListsLocationsByAccuracyWithAdsRefreshesAndMapsThem() throws Exception {
        AppDriver.signUp("Leo");
        Film film = AppDriver.film("Roman Holiday");
        FilmLocation unlabeled = new FilmLocation();
        unlabeled.setKey("loc" + UUID.randomUUID().toString().substring(0, 8));
        unlabeled.setGooglePlaceId("trevi-fountain");
        unlabeled.setPosition(new MyLatLng(new LatLng(41.9009, 12.4833)));
        new FilmController().addLocationTofilm(film, unlabeled);
        FilmLocation right = AppDriver.location(film, "colosseum", 41.89, 12.49);
        FilmLocation wrong = AppDriver.location(film, "bridge", 41.90, 12.46);
        List<FilmLocation> places = new ArrayList<>(Arrays.asList(unlabeled, right, wrong));
        // Adds three more labelled locations at latitudes 41.80, 41.81 and 41.82 (i / 100.0 for i
        // = 0, 1, 2), which makes six in all.
        for (int i = 0; i < 3; i++) places.add(AppDriver.location(film, "street " + i, 41.8 + i / 100.0, 12.4));
        // The list assertions below expect the location rated 0 to come first and the one rated 1
        // to come last.
        new LocationController().AddAccurantyToLocation(right, film, 0);
        new LocationController().AddAccurantyToLocation(wrong, film, 1);
        // A key whose location is gone is passed over.
        App.getInstance().fc.refFilms.child(film.getImdbID()).child("locations").child("gone").setValue(true);
        AppDriver.idle();

        // Seven rows: six locations plus one ad at index 5; the "gone" key adds no row. Labels are
        // shown capitalised ("colosseum" becomes "Colosseum").
        Activity screen = openFilm(film);
        assertEquals("Roman Holiday", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = fragment(screen, LocationListFragment.class).getView().findViewById(R.id.recycler_view);
        List<String> rows = rows(list);
        assertEquals(7, rows.size());
        assertEquals("Colosseum", rows.get(0));
        assertEquals("ad", rows.get(5));
        assertEquals("Bridge", rows.get(6));
        assertTrue(rows.contains("Fontana di Trevi"));
        assertEquals("Fontana di Trevi", AppDriver.read("locations/" + unlabeled.getKey() + "/labels/" + App.getInstance().lang));

        // After a seventh location is added, a refresh must bring the list to eight rows: seven
        // locations and the ad.
        places.add(AppDriver.location(film, "forum", 41.89, 12.48));
        pull(screen.findViewById(R.id.swiperefresh));
        rows = rows(list);
        assertEquals(8, rows.size());
        assertTrue(rows.contains("Forum"));

        // The map tab, after the refresh: one marker and one card a location.
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting the tab only queues the page change; idle lets the map fragment come up.
        AppDriver.idle();
        View map = fragment(screen, FilmMapFragment.class).getView();
        Set<LatLng> expected = new HashSet<>();
        // The expected positions form a set, so two locations at the same point would count once;
        // all seven positions here differ.
        for (FilmLocation place : places) expected.add(place.getPosition());
        List<LatLng> markers = markers(map.findViewById(R.id.map));
        // The map has no ad: seven markers and seven pager cards, one for each location.
        assertEquals(7, markers.size());
        assertEquals(expected, new HashSet<>(markers));
        assertEquals(7, ((ViewPager) map.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void recreatedFilmScreenShowsItsFilmAgain() {
        AppDriver.signUp("Nina");
        Film film = AppDriver.film("Vertigo");
        AppDriver.location(film, "mission", 36.85, -121.54);
        ActivityController<FilmActivity> screen = Robolectric.buildActivity(FilmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilmActivity.class).putExtra("film", film.getImdbID())).setup();
        AppDriver.idle();
        screen.recreate();
        AppDriver.idle();
        assertEquals("Vertigo", ((Toolbar) screen.get().findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = fragment(screen.get(), LocationListFragment.class).getView().findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Mission"), rows(list));
    }

    @Test
    public void favouriteTogglesForSignedInUserAndIsHiddenForAnonymous() {
        AppDriver.signUp("Ada");
        Film film = AppDriver.film("Casablanca");
        // Path of the favourite flag for the signed-in user. The first tap stores true there, and
        // the second removes it, so the read returns null.
        String favourite = "users/" + App.getInstance().currentUser.getId() + "/favouriteFilms/" + film.getImdbID();
        Toolbar toolbar = openFilm(film).findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_add_favourite).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_add_favourite, 0);
        assertEquals(true, AppDriver.read(favourite));
        toolbar.getMenu().performIdentifierAction(R.id.action_add_favourite, 0);
        assertNull(AppDriver.read(favourite));

        // reset deletes the signed-up user, then the test signs in anonymously, and the menu item
        // is expected to be hidden.
        AppDriver.reset();
        Activity login = AppDriver.start();
        AppDriver.click(login, R.id.loginAnonymously);
        // This brings up the screen the login starts; the test does not use it.
        AppDriver.next(login);
        toolbar = openFilm(film).findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_add_favourite).isVisible());
    }

    /**
     * Opens FilmActivity with the film's id in the "film" extra, as other screens do.
     */
    private static Activity openFilm(Film film) {
        Activity screen = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), FilmActivity.class).putExtra("film", film.getImdbID()));
        // idle stops after a pass that joined no threads, so a thread started during its last
        // looper run is only waited for by this second call.
        AppDriver.idle();
        return screen;
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // The first fragment of the given type wins; with none the method returns null and the
        // caller's getView throws.
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The label of each row, "ad" for an ad row. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Rows off screen have no view holder, so each position is scrolled to and laid out (idle)
        // before findViewHolderForAdapterPosition is asked for it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // An ad row's item view is the AdView itself; every other row is read through its
            // titleFilm text.
            rows.add(row instanceof AdView ? "ad" : ((TextView) row.findViewById(R.id.titleFilm)).getText().toString());
        }
        return rows;
    }

    /**
     * What a pull on the list ends in: its refresh listener. Robolectric does not run the spinner's
     * view animation whose end calls it.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private mListener field; if the support library named it
        // differently this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        AppDriver.idle();
        AppDriver.idle();
    }

    /** Where the map shows its markers. */
    @SuppressWarnings("unchecked")
    private static List<LatLng> markers(MapView view) throws Exception {
        // A one-element array lets the lambda hand the map out; the callback only runs during
        // idle, so shown[0] is read after it.
        GoogleMap[] shown = new GoogleMap[1];
        view.getMapAsync(m -> shown[0] = m);
        AppDriver.idle();
        // Reads the private markers list kept by the GoogleMap class on the test classpath.
        Field field = GoogleMap.class.getDeclaredField("markers");
        field.setAccessible(true);
        List<LatLng> positions = new ArrayList<>();
        for (Marker marker : (List<Marker>) field.get(shown[0])) positions.add(marker.getPosition());
        return positions;
    }

}
