// Stand-in for Google Places' GeoDataClient (needs Google Play services): answers from the place data
// file places/places.json on the class path (places by id, with photos in places/); an unknown id fails.
package com.google.android.gms.location.places;

import android.graphics.BitmapFactory;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class GeoDataClient {
    private static JSONObject data;

    GeoDataClient() {
    }

    /**
     * Each id is looked up in the bundled place data instead of the Places service. A single
     * unknown id fails the whole task, with no partial result.
     */
    public Task<PlaceBufferResponse> getPlaceById(String... placeIds) {
        TaskCompletionSource<PlaceBufferResponse> source = new TaskCompletionSource<>();
        try {
            List<Place> places = new ArrayList<>();
            for (String id : placeIds) {
                JSONObject place = place(id);
                places.add(new Place(id, place.getString("name"), place.getString("address"),
                        place.getDouble("lat"), place.getDouble("lng")));
            }
            source.setResult(new PlaceBufferResponse(places));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public Task<PlacePhotoMetadataResponse> getPlacePhotos(String placeId) {
        TaskCompletionSource<PlacePhotoMetadataResponse> source = new TaskCompletionSource<>();
        try {
            JSONArray photos = place(placeId).getJSONArray("photos");
            List<PlacePhotoMetadata> list = new ArrayList<>();
            for (int i = 0; i < photos.length(); i++) {
                JSONObject photo = photos.getJSONObject(i);
                list.add(new PlacePhotoMetadata(photo.getString("file"), photo.getString("attribution")));
            }
            source.setResult(new PlacePhotoMetadataResponse(new PlacePhotoMetadataBuffer(list)));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /**
     * Makes no request: the bitmap is decoded from the photo file named in the place data.
     */
    public Task<PlacePhotoResponse> getPhoto(PlacePhotoMetadata photo) {
        TaskCompletionSource<PlacePhotoResponse> source = new TaskCompletionSource<>();
        source.setResult(new PlacePhotoResponse(
                BitmapFactory.decodeStream(GeoDataClient.class.getResourceAsStream("/places/" + photo.file))));
        return source.getTask();
    }

    private static synchronized JSONObject place(String id) throws Exception {
        if (data == null) {
            data = new JSONObject(new Scanner(GeoDataClient.class.getResourceAsStream("/places/places.json"), "UTF-8")
                    .useDelimiter("\\A").next());
        }
        if (!data.has(id)) {
            throw new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: " + id));
        }
        return data.getJSONObject(id);
    }
}
