// Stand-in for Google Places' PlacePhotoMetadataBuffer (needs Google Play services): a place's photos.
package com.google.android.gms.location.places;

import java.util.List;

public class PlacePhotoMetadataBuffer {
    private final List<PlacePhotoMetadata> photos;

    PlacePhotoMetadataBuffer(List<PlacePhotoMetadata> photos) {
        this.photos = photos;
    }

    public PlacePhotoMetadata get(int position) {
        return photos.get(position);
    }

    public int getCount() {
        return photos.size();
    }
}
