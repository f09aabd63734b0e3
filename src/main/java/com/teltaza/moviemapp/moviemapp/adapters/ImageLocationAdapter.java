/*
 * Shows the photos of one film location as a list. setFilmLocation stores the location and
 * installs its image list as the data. onCreateViewHolder hands that location to each new holder.
 * onBindViewHolder loads the photo, shows its average vote, wires a tap that opens the gallery at
 * that photo, and asks to redraw the row once the image reports it has loaded.
 */
package com.teltaza.moviemapp.moviemapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.activities.ImageGalleryActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.listeners.OnFirebaseObjectListener;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.utilis.GlideApp;
import com.teltaza.moviemapp.moviemapp.utilis.Utility;

import java.util.ArrayList;

public class ImageLocationAdapter extends RecyclerView.Adapter<ImageLocationAdapter.ViewHolder> {

    private final String TAG = ImageLocationAdapter.class.getSimpleName();

    /**
     * Null until setData or setFilmLocation runs; until then getItemCount reports zero items.
     */
    ArrayList<LocationImage> data;

    FilmLocation location;

    /**
     * filmLocation is fixed when the holder is created, while locationImage and position are
     * replaced on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.imageLocationRating)
        RatingBar ratingBar;

        Context context;

        LocationImage locationImage;
        FilmLocation filmLocation;

        int position;

        public ViewHolder(View itemView, FilmLocation filmLocation) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
            this.filmLocation = filmLocation;
        }
    }

    public ImageLocationAdapter() {

    }

    @Override
    public ImageLocationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_location_image_result, parent, false);

        // Holders created before a later setFilmLocation keep the earlier location.
        return new ImageLocationAdapter.ViewHolder(v, location);
    }

    @Override
    public void onBindViewHolder(ImageLocationAdapter.ViewHolder holder, int position) {

        final LocationImage locationImage = data.get(position);

        holder.locationImage = locationImage;
        holder.position = position;

        // The photo comes from the reference App builds for this image, with the animated
        // placeholder shown until it arrives.
        GlideApp.with(holder.context).load(App.getInstance().getRefLocationImage(locationImage))
                .centerCrop()
                .fitCenter()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.progress_animation)
                .dontAnimate()
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(holder.context, ImageGalleryActivity.class);
                Log.v(TAG, "Clicco su " + location.getLabel() + " --- " + position);
                // The whole list goes to the gallery along with the tapped index, so the gallery
                // can open at this photo and page through the rest.
                intent.putExtra("images", data);
                intent.putExtra("position", position);

                holder.context.startActivity(intent);
            }
        });


        holder.ratingBar.setRating(Utility.calcImageAvgVote(locationImage.getVotedBy()));

        // When the image reports it has loaded, the row at the position captured in this bind is
        // rebound, so the stars are recomputed from its voters.
        locationImage.setOnFirebaseObjectListener(new OnFirebaseObjectListener() {
            @Override
            public void onLoaded() {
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    public void setFilmLocation(FilmLocation location) {
        this.location = location;
        setData(location.getImagesList());
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setData(ArrayList<LocationImage> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
