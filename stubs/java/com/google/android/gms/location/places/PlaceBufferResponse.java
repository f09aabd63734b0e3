// Stand-in for Google Places' PlaceBufferResponse (needs Google Play services): the places found.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Releasable;

import java.util.List;

public class PlaceBufferResponse implements Releasable {
    private final List<Place> places;

    PlaceBufferResponse(List<Place> places) {
        this.places = places;
    }

    public Place get(int position) {
        return places.get(position);
    }

    public int getCount() {
        return places.size();
    }

    @Override
    public void release() {
    }
}
