/*
 * Shows the locations of one film in a RecyclerView, with ad banners in the places where an
 * entry's adv value is 1. setData supplies the list, and setFilm supplies the film key and starts
 * a one-time read of the film record into the shared film field. getItemViewType returns the adv
 * value, so onCreateViewHolder inflates a banner for 1 and a location card otherwise.
 * onBindViewHolder fills the card and registers a listener that redraws the list when the
 * location's remote data arrives. Tapping a card opens LocationActivity, and its menu either
 * reports the location or opens the edit screen.
 */
package com.teltaza.moviemapp.moviemapp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.activities.AddLocationActivity;
import com.teltaza.moviemapp.moviemapp.activities.LocationActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.listeners.OnFirebaseObjectListener;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.model.Utente;
import com.teltaza.moviemapp.moviemapp.utilis.GlideApp;

import java.util.ArrayList;

/**
 * Lists one film's locations in the order LocationListFragment keeps them; its placeholder
 * entries (adv == 1) show an ad banner.
 */
public class LocationsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps the caller's list itself, not a copy. It is null until setData runs, and
     * then the list shows nothing.
     */
    private ArrayList<FilmLocation> data;
    /**
     * Key of the film whose detail text, accuracy and owner each row shows.
     */
    private String filmKey;
    /**
     * Filled later by the read that setFilm starts. It stays null until that read returns, or if
     * the record is missing.
     */
    private Film film;

    /**
     * The row of LocationAndFilmsListAdapter (label in titleFilm, details in description) plus the
     * accuracy; its owner edits the location, anyone else reports it.
     */
    class ViewHolder extends LocationAndFilmsListAdapter.ViewHolder implements View.OnClickListener {

        /**
         * The location's accuracy for filmKey, shown as a whole percentage.
         */
        @BindView(R.id.accuracy)
        TextView accuracy;

        ViewHolder(View v) {
            super(v);
            // The whole row responds to taps, not just a child view.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only keys are passed here, unlike the edit path below, which passes whole objects.
            Intent intent = new Intent(context, LocationActivity.class);
            intent.putExtra("location", location.getKey());
            intent.putExtra("film", filmKey);
            context.startActivity(intent);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Any menu item other than report opens the edit screen.
            if (item.getItemId() == R.id.action_report) {
                showReportDialog();
            } else {
                Intent intent = new Intent(context, AddLocationActivity.class);
                // film is whatever setFilm's read had produced when this row was bound, so it may
                // still be null.
                intent.putExtra("location", location);
                intent.putExtra("film", film);
                // FilmActivity's LOCATION_DELETED: the result shows the edited or deleted snackbar
                ((Activity) context).startActivityForResult(intent, 2);
            }
            // The menu click is consumed on both paths.
            return true;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 1 is the value getItemViewType returns for ad entries.
        if (viewType == 1) {
            AdView adView = (AdView) inflater.inflate(R.layout.item_location_ad, parent, false);
            // Each new ad holder requests its own ad. A recycled holder keeps the banner it
            // already loaded.
            adView.loadAd(new AdRequest.Builder().build());
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Nothing is
            // ever bound to it.
            return new RecyclerView.ViewHolder(adView) {
            };
        }
        return new ViewHolder(inflater.inflate(R.layout.item_location_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilmLocation location = data.get(position);
        // Ad rows have nothing to bind, and their holder is not the card ViewHolder, so the cast
        // below must not be reached.
        if (location.getAdv() == 1) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        // Stored on the holder because the click and menu handlers read them later.
        holder.location = location;
        holder.film = film;
        holder.titleFilm.setText(location.getLabel());
        holder.description.setText(location.getDetail(filmKey));
        // For example, an accuracy of 0.756 becomes 76 for the percentage string.
        holder.accuracy.setText(holder.context.getString(R.string.location_list_accuracy,
                Math.round(location.getAccurancy(filmKey) * 100)));
        // LocationListFragment keeps the images sorted, best first
        ArrayList<LocationImage> images = location.getImagesList();
        // Uses a bundled placeholder when the location has no images; otherwise it loads App's
        // reference for the first image.
        GlideApp.with(holder.context)
                .load(images.isEmpty() ? R.drawable.no_image_available : App.getInstance().getRefLocationImage(images.get(0)))
                .centerCrop()
                .into(holder.posterImageView);

        Utente user = App.getInstance().currentUser;
        // The user is the owner when the value stored under filmKey in the location's films map
        // equals the signed-in user's id.
        boolean owner = user != null && user.getId().equals(location.getFilms().get(filmKey));
        // Signed-out users get no card menu at all.
        holder.cardToolbar.setVisibility(user == null ? View.GONE : View.VISIBLE);
        holder.cardToolbar.getMenu().findItem(R.id.action_edit_location).setVisible(owner);
        holder.cardToolbar.getMenu().findItem(R.id.action_report).setVisible(!owner);

        // Images and a label from Places arrive after the row is first shown.
        location.setOnFirebaseObjectListener(new OnFirebaseObjectListener() {
            @Override
            public void onLoaded() {
                // Redraws every row, because the listener does not know its row's position.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getAdv();
    }

    @Override
    public int getItemCount() {
        // Covers the time before setData has run.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    /**
     * Also reads the film, which the edit screen and the report dialog need.
     */
    public void setFilm(String filmKey) {
        this.filmKey = filmKey;
        // A null key starts no read and leaves film at its previous value.
        if (filmKey != null) {
            App.getInstance().fc.refFilms.child(filmKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // This arrives in a later callback. Rows that were already bound keep their
                    // old film value until the list is redrawn.
                    film = dataSnapshot.getValue(Film.class);
                }

                // A failed read is ignored, and film stays as it was.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    public void setData(ArrayList<FilmLocation> data) {
        this.data = data;
        // The list is stored as given, so later changes to it appear only after another notify.
        notifyDataSetChanged();
    }
}
