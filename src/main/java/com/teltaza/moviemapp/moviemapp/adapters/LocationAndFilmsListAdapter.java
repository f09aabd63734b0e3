/*
 * Lists film and location pairs as cards showing a poster, the film title and a description whose
 * text depends on the screen hosting the list. A signed-in user gets a card toolbar that offers
 * editing when they own the location's entry for that film, and reporting otherwise. Reporting
 * opens a rating dialog that sends the chosen feedback to LocationController. Tapping a card
 * either closes the current LocationActivity, when it was opened from that same film, or opens the
 * film's page and records a view for it.
 */
package com.teltaza.moviemapp.moviemapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.activities.AddLocationActivity;
import com.teltaza.moviemapp.moviemapp.activities.FilmActivity;
import com.teltaza.moviemapp.moviemapp.activities.LocationActivity;
import com.teltaza.moviemapp.moviemapp.activities.MainActivity;
import com.teltaza.moviemapp.moviemapp.activities.UserPageActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.FilmController;
import com.teltaza.moviemapp.moviemapp.controllers.LocationController;
import com.teltaza.moviemapp.moviemapp.fragments.RateLocationDialog;
import com.teltaza.moviemapp.moviemapp.listeners.RateLocationActionListeners;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.utilis.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class LocationAndFilmsListAdapter extends RecyclerView.Adapter<LocationAndFilmsListAdapter.ViewHolder> {
    private final String TAG = LocationAndFilmsListAdapter.class.getSimpleName();

    /**
     * Null until setData runs; until then getItemCount reports zero.
     */
    private List<FilmAndLocationCouple> coupleList;

    /**
     * Holds the card views plus the film and location last bound to it. The toolbar menu handlers
     * read both fields, so they act on whatever row the holder shows now.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements Toolbar.OnMenuItemClickListener {

        @BindView(R.id.poster)
        ImageView posterImageView;
        @BindView(R.id.titleFilm)
        TextView titleFilm;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.card_toolbar) Toolbar cardToolbar;

        Film film;
        FilmLocation location;

        Context context;

        public ViewHolder(View v){
            super(v);
            context = v.getContext();

            ButterKnife.bind(this, v);

            // The toolbar starts hidden; setFilmLocation shows it to a signed-in user.
            cardToolbar.setVisibility(View.GONE);
            cardToolbar.inflateMenu(R.menu.menu_location_card);
            cardToolbar.setOnMenuItemClickListener(this);
        }

        /**
         * Needs film to be set first. The owner check looks up the current film's IMDb id in the
         * location's films map and compares the stored value with the current user's id.
         */
        public void setFilmLocation(FilmLocation fl) {
            location = fl;
            if(App.getInstance().currentUser != null)
                cardToolbar.setVisibility(View.VISIBLE);
            // The owner of the location for this film may edit it instead of reporting it; a
            // recycled row is set back for any other location.
            if(App.getInstance().currentUser != null &&
                    location.getFilms().get(film.getImdbID()).compareTo(App.getInstance().currentUser.getId()) == 0) {
                cardToolbar.getMenu().findItem(R.id.action_edit_location).setVisible(true);
                cardToolbar.getMenu().findItem(R.id.action_report).setVisible(false);
            } else {
                cardToolbar.getMenu().findItem(R.id.action_edit_location).setVisible(false);
                cardToolbar.getMenu().findItem(R.id.action_report).setVisible(true);
            }
        }

        /**
         * Edit opens AddLocationActivity with this row's location and film, and report opens the
         * feedback dialog. Other items do nothing, and every path returns false.
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_edit_location:
                    Intent intent = new Intent(context, AddLocationActivity.class);
                    intent.putExtra("location", location);
                    intent.putExtra("film", film);
                    context.startActivity(intent);
                    break;
                case R.id.action_report:
                    showReportDialog();
                    break;
            }
            return false;
        }

        /**
         * The dialog is titled with the location label and the film title. Each of the three
         * feedback callbacks passes its own code, 0, 1 or 2, to AddAccurantyToLocation for this
         * location and film and then closes the dialog, while cancelling only dismisses it.
         */
        public void showReportDialog() {
            final LocationController controller = new LocationController();
            RateLocationDialog dialog = new RateLocationDialog(context)
                    .setLocationTitle(location.getLabel())
                    .setFilmTitle(film.getTitle())
                    .setOnActionListener(new RateLocationActionListeners() {
                        @Override
                        public void onPositiveFeedback(RateLocationDialog dialog) {
                            controller.AddAccurantyToLocation(location, film, 0);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeFeedback(RateLocationDialog dialog) {
                            controller.AddAccurantyToLocation(location, film, 1);
                            dialog.dismiss();
                        }

                        @Override
                        public void onAmbiguityFeedback(RateLocationDialog dialog) {
                            controller.AddAccurantyToLocation(location, film, 2);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelListener(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Pairs one film with one of its locations, making one card in the list.
     */
    public static class FilmAndLocationCouple {
        public Film film;
        public FilmLocation filmLocation;

        public FilmAndLocationCouple(Film f, FilmLocation l) {
            film = f;
            filmLocation = l;
        }
    }

    public LocationAndFilmsListAdapter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_location_films, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilmAndLocationCouple couple = coupleList.get(position);
        final Film film = couple.film;
        FilmLocation filmLocation = couple.filmLocation;
        holder.titleFilm.setText(film.getTitle());
        // LocationActivity shows this film's detail for the location, and MainActivity and
        // UserPageActivity show the location label. Any other host leaves whatever text the
        // recycled view already had.
        if(holder.itemView.getContext() instanceof LocationActivity) {
            holder.description.setText(filmLocation.getDetail(film.getImdbID()));
        } else if(holder.itemView.getContext() instanceof MainActivity
                || holder.itemView.getContext() instanceof UserPageActivity) {
            holder.description.setText(filmLocation.getLabel());
        }

        GlideApp.with(holder.context)
                .load(film.getPoster())
                .placeholder(R.drawable.progress_animation)
                .fitCenter()
                .centerCrop()
                .into(holder.posterImageView);

        // film is set before setFilmLocation, which reads it for the owner check.
        holder.film = film;
        holder.setFilmLocation(filmLocation);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a LocationActivity host can supply the id of the film it was opened from.
                // For any other host filmFrom stays null and the tap always opens the film page.
                String filmFrom = null;

                if (view.getContext() instanceof  LocationActivity) {
                    filmFrom = ((LocationActivity)view.getContext()).getFilmFrom();
                }

                // Coming back to the film we came from: just close this screen
                if(filmFrom != null && filmFrom.compareTo(holder.film.getImdbID()) == 0) {
                    ((Activity)view.getContext()).finish();
                } else {
                    // FilmActivity receives only the IMDb id, not the Film object.
                    Intent intent = new Intent(view.getContext(), FilmActivity.class);
                    intent.putExtra("film", holder.film.getImdbID());

                    // Records a view for the film before the page opens, as a tap in
                    // SearchFilmAdapter does.
                    FilmController controller = new FilmController();
                    controller.addViewToFilm(holder.film);

                    view.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Keeps the caller's list by reference and redraws every card.
     */
    public void setData(ArrayList<FilmAndLocationCouple> coupleList) {
        this.coupleList = coupleList;
        notifyDataSetChanged();
    }

    public List<FilmAndLocationCouple> getData() {return coupleList;}

    @Override
    public int getItemCount() {
        if (coupleList == null) {
            return 0;
        }
        return coupleList.size();
    }

    @Override
    public long getItemId( int i) {
        return i;
    }
}
