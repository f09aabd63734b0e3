/*
 * Shows film search results as a list of poster and title rows. setData installs the results, and
 * onBindViewHolder fills each row and stores its Film in the holder. The holder's click handler
 * reads that Film to record a view and open FilmActivity with the film's IMDb id.
 */
package com.teltaza.moviemapp.moviemapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.activities.FilmActivity;
import com.teltaza.moviemapp.moviemapp.controllers.FilmController;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.utilis.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class SearchFilmAdapter extends RecyclerView.Adapter<SearchFilmAdapter.ViewHolder> {
    private final String TAG = SearchFilmAdapter.class.getSimpleName();

    /**
     * Null until setData runs; until then getItemCount reports zero rows.
     */
    private List<Film> filmsList;

    /**
     * The holder is its own row click listener, registered once in the constructor. film is
     * replaced on every bind, so a tap always acts on the film the row currently shows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.poster)
        ImageView posterImageView;
        @BindView(R.id.title)
        TextView titleText;

        Film film;

        Context context;

        public ViewHolder(View v){
            super(v);
            context = v.getContext();

            ButterKnife.bind(this, v);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, FilmActivity.class);
            // Only the IMDb id is passed, so FilmActivity receives an id rather than the Film
            // object.
            intent.putExtra("film", film.getImdbID());

            // Increment data view for the film
            FilmController controller = new FilmController();
            controller.addViewToFilm(film);

            context.startActivity(intent);
        }
    }

    public SearchFilmAdapter() {
    }

    @Override
    public SearchFilmAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_film_search_result, parent, false);

        return new SearchFilmAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchFilmAdapter.ViewHolder holder, int position) {
        final Film film = filmsList.get(position);
        holder.titleText.setText(film.getTitle());

        // A null poster or the text "N/A" loads the bundled no_image_available drawable instead of
        // a URL. Any other value is loaded as the poster, with the animated placeholder shown
        // meanwhile.
        if(film.getPoster() != null && film.getPoster().compareTo("N/A") != 0) {
            GlideApp.with(holder.context)
                    .load(film.getPoster())
                    .placeholder(R.drawable.progress_animation)
                    .fitCenter()
                    .centerCrop()
                    .into(holder.posterImageView);
        } else {
            GlideApp.with(holder.context)
                    .load(R.drawable.no_image_available)
                    .fitCenter()
                    .centerCrop()
                    .into(holder.posterImageView);
        }

        holder.film = film;
    }

    @Override
    public void onViewRecycled(SearchFilmAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setData(ArrayList<Film> filmsList) {
        this.filmsList = filmsList;
        notifyDataSetChanged();
    }

    public List<Film> getData() {return filmsList;}

    /**
     * Empties the list stored by setData in place, so the caller's own list is emptied too, then
     * redraws.
     */
    public void clear(){
        filmsList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (filmsList == null) {
            return 0;
        }
        return filmsList.size();
    }

    @Override
    public long getItemId( int i) {
        return i;
    }
}
