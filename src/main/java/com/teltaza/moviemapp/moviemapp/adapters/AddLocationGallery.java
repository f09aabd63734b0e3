/*
 * setData stores the photo metadata, resets the selection and starts one photo fetch per entry
 * through the GeoDataClient, which must be set first. Each successful fetch stores its bitmap at
 * its index and refreshes that cell. A tap toggles a single selected index, and the getters report
 * the bitmap and attribution at that index.
 */
package com.teltaza.moviemapp.moviemapp.adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.PlacePhotoMetadata;
import com.google.android.gms.location.places.PlacePhotoResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.teltaza.moviemapp.moviemapp.R;

import java.util.ArrayList;

/**
 * Grid of a place's photos for a new location; a tap selects a photo, a second tap clears it.
 */
public class AddLocationGallery extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private GeoDataClient mGeoDataClient;
    private ArrayList<PlacePhotoMetadata> data;
    private Bitmap[] bitmaps;
    /**
     * Index of the selected cell, or -1 for none.
     */
    private int selected = -1;

    public void setmGeoDataClient(GeoDataClient mGeoDataClient) {
        this.mGeoDataClient = mGeoDataClient;
    }

    /**
     * Fetches every photo; each cell shows its picture once it arrives.
     */
    public void setData(ArrayList<PlacePhotoMetadata> data) {
        this.data = data;
        bitmaps = new Bitmap[data.size()];
        selected = -1;
        for (int i = 0; i < data.size(); i++) {
            // Copied to a final local so each callback writes to its own slot.
            final int position = i;
            mGeoDataClient.getPhoto(data.get(i)).addOnSuccessListener(new OnSuccessListener<PlacePhotoResponse>() {
                @Override
                public void onSuccess(PlacePhotoResponse response) {
                    bitmaps[position] = response.getBitmap();
                    notifyItemChanged(position);
                }
            });
        }
        notifyDataSetChanged();
    }

    /**
     * Null when no photo is selected or it has not arrived yet.
     */
    public Bitmap getBitmapSelected() {
        return selected < 0 ? null : bitmaps[selected];
    }

    /**
     * The attribution of the selected photo.
     */
    public String getCredits() {
        // Precondition: a photo must be selected, since get throws when selected is -1.
        return data.get(selected).getAttributions().toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_location_gallery, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(bitmaps[position]);
        holder.itemView.setSelected(position == selected);
        holder.itemView.setBackgroundResource(position == selected ? R.color.accent : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's current position rather than the bound one, because the
                // listener outlives later rebinding.
                int position = holder.getAdapterPosition();
                // Tapping the selected cell clears the selection, and any other cell takes it; for
                // example, with selected at 2, a tap on 2 gives -1 and a tap on 4 gives 4.
                selected = selected == position ? -1 : position;
                // A full refresh, so both the old and the new selected cells redraw.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }
}
