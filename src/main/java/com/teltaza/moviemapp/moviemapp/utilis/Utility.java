package com.teltaza.moviemapp.moviemapp.utilis;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class Utility {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Share of true votes among the votes for the film filmId, from map<film_id, map<user_id,
     * vote>>; 0.5 when nobody voted, so an unrated location stands between confirmed and rejected
     * ones.
     */
    public static float calcLocationAccurancy(String filmId, Map<String, Map<String, Boolean>> votes) {
        Map<String, Boolean> filmVotes = votes == null ? null : votes.get(filmId);
        if (filmVotes == null || filmVotes.isEmpty()) {
            return 0.5f;
        }
        int right = 0;
        for (Boolean vote : filmVotes.values()) {
            if (Boolean.TRUE.equals(vote)) {
                right++;
            }
        }
        return (float) right / filmVotes.size();
    }

    /**
     * Average of map<user_id, vote>; 0 when there are no votes.
     */
    public static float calcImageAvgVote(Map<String, Integer> votedBy) {
        if (votedBy == null || votedBy.isEmpty()) {
            return 0;
        }
        float sum = 0;
        for (Integer vote : votedBy.values()) {
            sum += vote;
        }
        return sum / votedBy.size();
    }

    /**
     * Great-circle (haversine) distance in metres.
     */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
