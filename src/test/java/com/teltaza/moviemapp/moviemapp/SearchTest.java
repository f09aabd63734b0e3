/*
 * Tests the search tab end to end under Robolectric: a signed-up user opens the tab, queries go
 * into the SearchView found in the window's view tree, and results are read from the
 * SearchFilmAdapter's data. Tapping a row must open FilmActivity with the film's id and add one to
 * its views in the Firestore collection film_most_searched. Before each test AppDriver is reset,
 * SearchServer is started and RxJava's new-thread scheduler is replaced by the trampoline, a hook
 * that tearDown removes. After App is started again, the most searched list must have no repeats
 * and be ordered by views.
 */
package com.teltaza.moviemapp.moviemapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.teltaza.moviemapp.moviemapp.activities.FilmActivity;
import com.teltaza.moviemapp.moviemapp.adapters.SearchFilmAdapter;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.model.Film;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import searchserver.SearchServer;

/** The search tab, from the most searched films to title results page by page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        AppDriver.reset();
        SearchServer.start();
        // The request runs where it is made, so its answer is queued on the main looper at once.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Restores every RxJava hook, so the trampoline scheduler set in setUp does not carry into
        // other tests run in the same process.
        RxJavaPlugins.reset();
    }

    @Test
    public void searchTabShowsMostSearchedThenResultsPageByPageAndCountsViews() {
        Activity main = AppDriver.signUp("Ines");
        RecyclerView list = searchTab(main);

        submit(main, "godfather");
        assertEquals(Arrays.asList("The Godfather", "The Godfather: Part II", "The Godfather: Part III"), titles(list));
        // Read before the tap so the later check proves an increase of exactly one: a count of 5
        // here must become 6.
        long views = views("tt0099674");
        // Row 2 is The Godfather: Part III in the list just checked, and its id is tt0099674.
        tap(list, 2);
        Intent film = shadowOf(main).getNextStartedActivity();
        assertEquals(FilmActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("tt0099674", film.getStringExtra("film"));
        assertEquals(views + 1, views("tt0099674"));
        // A second tap on Part III and one on The Godfather at row 0 add the views that the most
        // searched order relies on after the restart.
        tap(list, 2);
        tap(list, 0);

        // A query with no match must hide the list and show the empty view instead.
        submit(main, "zzzz");
        assertTrue(AppDriver.shown(main, R.id.empty_view));
        assertFalse(list.isShown());

        submit(main, "the");
        assertEquals(10, list.getAdapter().getItemCount());
        // Each pass scrolls to the current last row and idles twice. Two passes take the list from
        // the 10 rows of the first page to 21.
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppDriver.idle();
            AppDriver.idle();
        }
        assertEquals(21, list.getAdapter().getItemCount());

        // A new start of the app (App.onCreate, as a new process runs it) loads them, most viewed first.
        App.getInstance().onCreate();
        AppDriver.idle();
        // A film that changes after the start (a location added to it) is listed once.
        Film changed = new Film();
        changed.setImdbID("tt0099674");
        AppDriver.location(changed, "Opera house", 37.5, 15.1);
        // The user is still signed in, so the activity that follows a new start is the main
        // screen, and its search tab now lists the most searched films.
        List<String> mostSearched = titles(searchTab(AppDriver.next(AppDriver.start())));
        // Equal sizes mean there are no repeats: three titles with one of them twice give a set of
        // two.
        assertEquals(new HashSet<>(mostSearched).size(), mostSearched.size());
        assertTrue(mostSearched.contains("The Godfather"));
        assertTrue(mostSearched.indexOf("The Godfather: Part III") < mostSearched.indexOf("The Godfather"));
    }

    /**
     * Selecting the search item switches the tab, and idling lets the tab lay out before
     * recycler_view is looked up.
     */
    private static RecyclerView searchTab(Activity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_search);
        AppDriver.idle();
        return main.findViewById(R.id.recycler_view);
    }

    private static void submit(Activity main, String text) {
        // The second argument submits the query as the keyboard's search key would. The two idles
        // then let the response through.
        searchView(main.getWindow().getDecorView()).setQuery(text, true);
        AppDriver.idle();
        AppDriver.idle();
    }

    /**
     * Searches the view tree depth first and returns the first SearchView in child order, or null
     * if there is none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's data rather than the drawn rows, so rows scrolled off screen count
        // too. The adapter must be a SearchFilmAdapter.
        for (Film film : ((SearchFilmAdapter) list.getAdapter()).getData()) titles.add(film.getTitle());
        return titles;
    }

    private static void tap(RecyclerView list, int position) {
        // A view holder exists only for rows that are laid out, so the row is scrolled into view
        // and laid out before it is looked up.
        list.scrollToPosition(position);
        AppDriver.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.idle();
    }

    /**
     * Scans every document of film_most_searched for the id. getResult is read at once, so the
     * query task must already be complete when get returns, or Tasks throws.
     */
    private static long views(String filmId) {
        for (QueryDocumentSnapshot doc : FirebaseFirestore.getInstance().collection("film_most_searched").get().getResult())
            if (doc.getId().equals(filmId)) return doc.getLong("views");
        // A film with no document counts 0 views, so its first view should give 1.
        return 0;
    }
}
