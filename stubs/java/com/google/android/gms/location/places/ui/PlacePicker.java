// Stand-in for Google Places' PlacePicker (needs Google Play services): the picker's result intent carries
// the picked place's id under EXTRA_PLACE_ID; getPlace looks it up in the place data file.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBufferResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.tasks.Task;

public class PlacePicker {
    public static final String EXTRA_PLACE_ID = "selected_place_id";

    public static Place getPlace(Context context, Intent data) {
        Task<PlaceBufferResponse> task = Places.getGeoDataClient(context).getPlaceById(data.getStringExtra(EXTRA_PLACE_ID));
        return task.isSuccessful() ? task.getResult().get(0) : null;
    }

    public static class IntentBuilder {
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent("com.google.android.gms.location.places.ui.PICK_PLACE");
        }
    }
}
