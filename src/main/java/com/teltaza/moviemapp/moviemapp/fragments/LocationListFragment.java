/*
 * Shows one film's filming locations in a vertical list with pull-to-refresh, and an empty-state
 * text when the film has none. The host calls setFilm and then hands over location keys through
 * setLocationList. Each key gets a single database read on a thread of its own. Each location that
 * comes back is added to the shared list, the list is re-sorted by its accuracy for this film,
 * advert placeholders are put back in, and the adapter is redrawn. Each location's image keys are
 * then read one at a time and merged into that location. A swipe asks the host FilmActivity to
 * update the list.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import icepick.State;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.activities.FilmActivity;
import com.teltaza.moviemapp.moviemapp.adapters.LocationsListAdapter;
import com.teltaza.moviemapp.moviemapp.adapters.PreCachingLayoutManager;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.utilis.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocationListFragment extends Fragment {
    final String TAG = "LocationListFragment";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.noLocationView)
    TextView noLocationView;

    /**
     * Created in onCreateView; every setLocationList after that fills it through this adapter.
     */
    LocationsListAdapter adapter;
    /**
     * The same list object given to adapter.setData in onCreateView. It is cleared and refilled in
     * place, followed by notifyDataSetChanged.
     */
    ArrayList<FilmLocation> locationsList;
    /**
     * The keys from the last setLocationList call; only the loop that starts the reads uses them.
     */
    ArrayList<String> locationKeysList;

    /**
     * Must be set through setFilm before onCreateView for the adapter to receive it. The
     * comparator reads it each time it sorts.
     */
    String filmKey;

    /**
     * Kept across re-creation by the Icepick helper, but onCreateView overwrites it with the new
     * layout manager's state.
     */
    @State
    Parcelable recyclerViewState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_film_locations, container, false);
        ButterKnife.bind(this, v);
        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(getActivity());
        // Passes one screen height as extra layout space, so rows beyond the visible area are laid
        // out ahead of scrolling.
        layoutManager.setExtraLayoutSpace(Utility.getScreenHeight(getActivity()));
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Takes the state of the just-created, still empty layout manager, replacing any value
        // restored into this field.
        recyclerViewState = layoutManager.onSaveInstanceState();
        swiperefresh.setColorSchemeColors(getActivity().getResources().getColor(R.color.accent));
        // Casts the host to FilmActivity, so hosting this fragment in any other activity throws
        // ClassCastException on the first swipe.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((FilmActivity) getActivity()).updateListLocation();
            }
        });
        adapter = new LocationsListAdapter();
        recyclerView.setAdapter(adapter);
        locationsList = new ArrayList<>();
        // filmKey is still null here if setFilm has not been called yet.
        adapter.setFilm(filmKey);
        adapter.setData(locationsList);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void setFilm(String filmKey) {
        this.filmKey = filmKey;
    }

    /**
     * Must be called after onCreateView, because locationsList is created there and clear() would
     * throw before it exists. A null list throws on size(). An empty list shows the empty-state
     * text and hides the list.
     */
    public void setLocationList(ArrayList<String> locationKeys) {
        // The visibility switch is skipped while the fragment has no view, but the list is still
        // cleared and reloaded.
        if (getView() != null) {
            if (locationKeys.size() == 0) {
                noLocationView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noLocationView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        locationKeysList = locationKeys;
        // Clearing the shared list drops the previous film's entries and placeholders before the
        // new reads start.
        locationsList.clear();
        for (final String locKey : locationKeysList) {
            // The thread only registers the read; on Android the database client delivers the
            // callbacks on the main thread, where the list and adapter are changed.
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    App.getInstance().fc.refLocations.child(locKey).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            FilmLocation filmLocation = snapshot.getValue(FilmLocation.class);
                            // A key with no data gives null; that location is passed over.
                            if (filmLocation == null)
                                return;
                            locationsList.add(filmLocation);
                            App.getInstance().getLocationLabel(filmLocation);
                            // Descending accuracy: for accuracies 0.4 and 0.9, Float.compare gives
                            // -1, negated to 1, so the 0.9 location comes first.
                            Collections.sort(locationsList, new Comparator<FilmLocation>() {
                                public int compare(FilmLocation p1, FilmLocation p2) {
                                    return -Float.compare(p1.getAccurancy(filmKey), p2.getAccurancy(filmKey));
                                }
                            });
                            // Sorting moves the earlier placeholders around, so they are removed
                            // and reinserted after every sort.
                            addADV();
                            adapter.notifyDataSetChanged();
                            Set<String> imgList = filmLocation.getImages().keySet();
                            for(final String imgKey : imgList){
                                // A single read: every load reads the locations afresh, so no
                                // listener piles up across refreshes or outlives the fragment.
                                App.getInstance().fc.refImages.child(imgKey).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        // A missing image record drops that key from the location.
                                        // It is removed from both the image list and the image
                                        // map.
                                        if(snapshot.getValue() == null){
                                            Iterator<LocationImage> it = filmLocation.getImagesList().iterator();
                                            while(it.hasNext()) {
                                                LocationImage img = it.next();
                                                // Entries with a null key are kept; only an exact
                                                // key match is removed.
                                                if(img.getKey()!=null && img.getKey().compareTo(imgKey)==0){
                                                    it.remove();
                                                }
                                            }
                                            filmLocation.getImages().remove(imgKey);
                                        }else{
                                            LocationImage img = snapshot.getValue(LocationImage.class);
                                            // Adds an image only if it isn't already present. The
                                            // list is re-sorted after each addition.
                                            if(!filmLocation.getImagesList().contains(img)) {
                                                filmLocation.getImagesList().add(img);
                                                filmLocation.loaded();
                                                Collections.sort (filmLocation.getImagesList());
                                            }
                                            img.loaded();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            };
            thread.start();
        }
        // Null when the views are not bound. The spinner stops once the reads have started, not
        // when they finish.
        if (swiperefresh != null) {
            swiperefresh.setRefreshing(false);
        }
    }

    /**
     * Rebuilds the advert placeholders (entries with adv equal to 1) in locationsList. It first
     * removes all existing placeholders, matched by equals through List.remove. It then walks the
     * list and inserts a new placeholder at each index that is a multiple of 5.
     */
    private void addADV() {
        List<FilmLocation> advList = new ArrayList<FilmLocation>();
        for (FilmLocation location : locationsList) {
            if (location.getAdv() == 1) {
                advList.add(location);
            }
        }
        for (FilmLocation location : advList) {
            locationsList.remove(location);
        }
        // Each insertion grows the list, so later indices count the placeholders. With 12 real
        // entries, placeholders land at 5 and 10, giving five real entries, then four, then three.
        // A list of 5 or fewer gets none.
        for (int i = 1; i < locationsList.size(); i++) {
            if (i > 1 && i % 5 == 0) {
                Log.v(TAG, "aggiungo in posizone: " + i);
                FilmLocation advLocation = new FilmLocation();
                advLocation.setAdv(1);
                locationsList.add(i, advLocation);
            }
        }
    }
}
