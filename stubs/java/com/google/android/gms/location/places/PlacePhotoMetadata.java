// Stand-in for Google Places' PlacePhotoMetadata (needs Google Play services): a photo file and its credit.
package com.google.android.gms.location.places;

public class PlacePhotoMetadata {
    final String file;
    private final String attributions;

    PlacePhotoMetadata(String file, String attributions) {
        this.file = file;
        this.attributions = attributions;
    }

    public CharSequence getAttributions() {
        return attributions;
    }
}
