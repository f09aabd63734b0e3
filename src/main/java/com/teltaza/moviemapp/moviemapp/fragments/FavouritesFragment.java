/*
 * Shows the user's favourite films in a grid, or an empty-state text when there are none.
 * setupFavourited receives a set of film ids, clears the list and reads each film once from the
 * films node. Each arriving film is appended, the adapter is refreshed and the empty view is
 * toggled by the new count. The list may fill before or after the view exists, so setupView
 * tolerates unbound views.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.teltaza.moviemapp.moviemapp.model.Film;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FavouritesFragment extends Fragment {

    String TAG = FavouritesFragment.class.getSimpleName();
    /**
     * Grid column counts: 5 in landscape, 3 in portrait.
     */
    static int NUM_COLOMNS_LANDSCAPE = 5;
    static int NUM_COLOMNS_PORTRAIT = 3;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.empty_view)
    TextView emptyView;

    SearchFilmAdapter adapter;
    List<Film> favouriteFilms = new ArrayList<>();

    /**
     * The adapter is made once per fragment instance, so it outlives view recreation in
     * onCreateView.
     */
    public FavouritesFragment() {
        adapter = new SearchFilmAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_films, container, false);
        ButterKnife.bind(this, view);

        GridLayoutManager gridLayoutMan;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutMan = new GridLayoutManager(getContext(), NUM_COLOMNS_LANDSCAPE);
        } else { //ORIENTATION_PORTRAIT
            gridLayoutMan = new GridLayoutManager(getContext(), NUM_COLOMNS_PORTRAIT);
        }

        recyclerView.setLayoutManager(gridLayoutMan);
        recyclerView.setAdapter(adapter);

        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        //Define the toolbar
        toolbar.setTitle(R.string.text_favourite_films);
        emptyView.setText(R.string.no_favourite_films);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        adapter.setData((ArrayList<Film>) favouriteFilms);

        // Chooses the grid or the empty view from the films already loaded; for example, 0 before
        // any read returns shows the empty text.
        setupView(favouriteFilms.size());

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        GridLayoutManager gridLayoutMan;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutMan = new GridLayoutManager(getContext(), NUM_COLOMNS_LANDSCAPE);
        } else { //ORIENTATION_PORTRAIT
            gridLayoutMan = new GridLayoutManager(getContext(), NUM_COLOMNS_PORTRAIT);
        }

        recyclerView.setLayoutManager(gridLayoutMan);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setupFavourited(Set<String> filmIds) {
        favouriteFilms.clear();
        // The view switches at once on the id count. For example, 4 ids show the grid before any
        // film has arrived, while an empty set shows the empty text.
        setupView(filmIds.size());
        for(String fId: filmIds){
            loadFilmById(fId);
        }
    }

    private void loadFilmById(String filmId) {
        // A single read: no listener stays attached, so a later change to a film adds it to the
        // list no second time, and none outlives the fragment.
        App.getInstance().fc.refFilms.child(filmId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Film film = dataSnapshot.getValue(Film.class);
                // Films are appended in arrival order, which need not match the set's order.
                favouriteFilms.add(film);
                adapter.notifyDataSetChanged();
                setupView(favouriteFilms.size());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * The null checks let this run before onCreateView has bound the views, or after they are
     * gone; with size 0 the empty text replaces the grid.
     */
    private void setupView(int size){
        if(size==0){
            if(emptyView!=null)
                emptyView.setVisibility(View.VISIBLE);
            if(recyclerView!=null)
                recyclerView.setVisibility(View.GONE);
        } else {
            if(emptyView!=null)
                emptyView.setVisibility(View.GONE);
            if(recyclerView!=null)
                recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
