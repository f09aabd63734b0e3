/*
 * Binds each cell to its photo through Glide, using the storage reference App gives for the image.
 * A tap starts ImageGalleryActivity with the whole list and the tapped index in the "images" and
 * "position" extras that it reads. setData replaces the list and redraws.
 */
package com.teltaza.moviemapp.moviemapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.activities.ImageGalleryActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.utilis.GlideApp;

import java.util.ArrayList;

/**
 * Grid of a user's photos; a tap opens the gallery at that photo.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<LocationImage> data;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_grid, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // centerCrop fills the cell and crops whatever spills over.
        GlideApp.with(context).load(App.getInstance().getRefLocationImage(data.get(position)))
                .centerCrop()
                .into((ImageView) holder.itemView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageGalleryActivity.class);
                // An ArrayList is passed through the Serializable overload, so the gallery gets a
                // serialized copy of the whole list.
                intent.putExtra("images", data);
                // The holder's current position, since the listener was set at an earlier bind.
                intent.putExtra("position", holder.getAdapterPosition());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null until setData is called, which gives an empty grid.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    public void setData(ArrayList<LocationImage> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
