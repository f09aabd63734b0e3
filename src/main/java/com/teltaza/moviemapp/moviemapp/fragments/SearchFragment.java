/*
 * Shows a grid of films with a search box in the toolbar. Before any search, the grid holds a copy
 * of App's most searched films. Submitting a title resets query, page and the film list, then asks
 * SearchController for page 1. Result ids come back on the event bus, which the fragment listens
 * to only between onStart and onStop, and each id is read from the database and appended.
 * Scrolling to the bottom requests the next page, but only while no page is loading.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.adapters.SearchFilmAdapter;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.SearchController;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.busObjects.BusObjects;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Film search: the most searched films until a title is searched, then its results page by page
 * as the list is scrolled to its end.
 */
public class SearchFragment extends Fragment {

    private static final int NUM_COLOMNS = 3;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    TextView emptyView;

    /**
     * Created once per fragment instance, so, like films and query, it outlives a rebuilt view.
     */
    SearchFilmAdapter adapter = new SearchFilmAdapter();
    /**
     * Created by the first search. The scroll listener uses it only when query is set, and only
     * search sets query.
     */
    SearchController searchController;
    /**
     * Shared with the adapter. Results are appended to it in place.
     */
    ArrayList<Film> films;
    /**
     * Null until the first search. While it is null, the grid shows the most searched films and
     * never pages.
     */
    String query;
    /**
     * Number of the last result page requested, starting at 1.
     */
    int page;
    /**
     * True from a page request until the last film of that page is read; an empty page leaves it
     * set, so no further page is asked for.
     */
    boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_films, container, false);
        ButterKnife.bind(this, view);

        // Built in code each time the view is created. setQuery puts back the text of the last
        // search.
        final SearchView searchView = new SearchView(getContext());
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.search_films_hint));
        searchView.setQuery(query, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Drops focus before searching.
                searchView.clearFocus();
                search(text);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Typing alone does not start a search.
                return false;
            }
        });
        toolbar.addView(searchView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), NUM_COLOMNS));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the last row is shown. !loading limits
                // requests to one page at a time. For example, after page 1's three films arrive,
                // reaching the end asks for page 2.
                if (query != null && !loading && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    // Pre-increment, so the request after page 1 is for page 2.
                    searchController.searchByTitle(query, ++page);
                }
            }
        });

        emptyView.setText(R.string.no_films_found);
        // When a query exists, the results already held in films are shown again after the view is
        // rebuilt.
        if (query == null) {
            films = new ArrayList<>(App.getInstance().filmsMostSearched);
        }
        adapter.setData(films);
        // The empty text appears only for a search, never for the most searched list.
        showEmpty(query != null && films.isEmpty());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Results that arrive while the fragment is stopped are not received.
        App.bus.register(this);
    }

    @Override
    public void onStop() {
        App.bus.unregister(this);
        super.onStop();
    }

    private void search(String text) {
        if (searchController == null) searchController = new SearchController();
        query = text;
        // loading starts true so the scroll listener cannot ask for page 2 before page 1 has
        // arrived.
        page = 1;
        loading = true;
        // A new list rather than a cleared one. Callbacks from an older search hold the old list,
        // so they add nothing here.
        films = new ArrayList<>();
        adapter.setData(films);
        showEmpty(false);
        // Page 1 uses the overload that takes no page number.
        searchController.searchByTitle(text);
    }

    /**
     * The ids of one result page; each film is read from films/ and appended in page order.
     */
    @Subscribe
    public void onFilmsFound(BusObjects.FilmsFoundOnSearch found) {
        // Only the first page sets the empty state. An empty later page leaves loading true, which
        // ends the paging.
        if (page == 1) showEmpty(found.ids.isEmpty());
        // Captured so that each reply adds to the list of the search that asked for this page.
        final ArrayList<Film> list = films;
        for (int i = 0; i < found.ids.size(); i++) {
            // Only the callback for the last id clears loading.
            final boolean last = i == found.ids.size() - 1;
            App.getInstance().fc.refFilms.child(found.ids.get(i)).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Film film = dataSnapshot.getValue(Film.class);
                    // A film with no record is skipped.
                    if (film != null) list.add(film);
                    adapter.notifyDataSetChanged();
                    // list == films ignores a late reply from an earlier search, so it cannot
                    // reopen paging for the current search.
                    if (last && list == films) loading = false;
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    private void showEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
