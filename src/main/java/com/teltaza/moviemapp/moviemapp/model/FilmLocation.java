/*
 * Firebase model for a filmed place. It holds a key, a position, per-film detail texts keyed by
 * film id and then by language, per-language labels, image ids, film entries, vote maps, a wiki id
 * and a place id. The @Exclude accessors are skipped by Firebase mapping; the label and detail
 * ones read the app's current language from App and fall back to "en". Equality and hashing use
 * only key. Java serialization covers only this class's own fields, because ADObject and
 * FirebaseObject are not Serializable, so adv returns to 0 and the listener to null after
 * deserialization.
 */
package com.teltaza.moviemapp.moviemapp.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.Exclude;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.utilis.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilmLocation extends ADObject  implements Serializable {
    String key;
    Map<String, Boolean> images = new HashMap<>();
    Map<String, String> films = new HashMap<>();
    // map<film_id, map<language, details>>
    Map<String,Map<String,String>> details = new HashMap<>();
    Map<String,String> labels = new HashMap<>();
    Map<String,Map<String,Boolean>> votes = new HashMap<>();
    MyLatLng position;
    String wikiID;
    String googlePlaceId;

    ArrayList<LocationImage> imagesList = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Requires position to be set; a location read without one throws NullPointerException here.
     */
    public LatLng getPosition() {
        return position.convert();
    }

    public void setPosition(MyLatLng position) {
        this.position = position;
    }

    public Map<String, Map<String, String>> getDetails() {
        return details;
    }

    public void setDetails(Map<String, Map<String, String>> details) {
        this.details = details;
    }

    /**
     * Returns "" when the film has no details, but null when the film exists without that
     * language; the one-argument overload depends on telling these two cases apart.
     */
    @Exclude
    public String getDetail(String film_id, String  language) {
        Map<String, String> m = details.get(film_id);
        if(m == null) {
            return "";
        }
        return m.get(language);
    }

    /**
     * With lang "it": a missing film gives "", and a missing "it" entry gives null and so "". Only
     * a stored "" for "it" triggers the lookup in "en", and that lookup may itself return null.
     */
    @Exclude
    public String getDetail(String film_id) {
        String language = App.getInstance().lang;
        String detail = getDetail(film_id, language);
        if (detail == null) {
            return "";
        }
        if (detail.equals("")) {
            return getDetail(film_id, "en");
        } else {
            return detail;
        }
    }

    /**
     * Creates the outer map and the per-film map on demand, keyed by film.getImdbID(), then
     * overwrites any document already stored for that language.
     */
    public void addDetails(Film film, String language, String document) {
        if (details == null) {
            details = new HashMap<>();
        }
        if (details.get(film.getImdbID()) == null) {
            details.put(film.getImdbID(), new HashMap<>());
        }
        details.get(film.getImdbID()).put(language, document);
    }

    public void addLabel(String language, String lab) {
        if (labels == null) {
            labels = new HashMap<>();
        }
        labels.put(language, lab);
    }

    /**
     * Stores the label under the current App language, replacing any label already there.
     */
    public void addLabel(String lab) {
        if (labels == null) {
            labels = new HashMap<>();
        }
        addLabel(App.getInstance().lang, lab);
    }
    public Map<String, Boolean> getImages() {
        return images;
    }

    public void setImages(Map<String, Boolean> images) {
        this.images = images;
    }

    public Map<String, String> getLabels() {
        return labels;
    }

    public void setLabels(Map<String, String> labels) {
        this.labels = labels;
    }

    /**
     * Tries the current language, then "en", and capitalizes the first character, so "colosseo"
     * becomes "Colosseo"; returns null when neither language has a label.
     */
    @Exclude
    public String getLabel() {
        String language = App.getInstance().lang;
        String label = labels.get(language);
        if (label == null) {
                label = labels.get("en");
        }
        if(label != null){
            label =  label.substring(0,1).toUpperCase() + label.substring(1);
        }
        return label;
    }

    public String getWikiID() {
        return wikiID;
    }

    public void setWikiID(String wikiID) {
        this.wikiID = wikiID;
    }

    public Map<String, String> getFilms() {
        return films;
    }

    public void setFilms(Map<String, String> films) {
        this.films = films;
    }


    /**
     * Identity rests only on key: locations with equal keys are equal whatever their other fields,
     * and two null keys also count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilmLocation filmLocation = (FilmLocation) o;

        return key != null ? key.equals(filmLocation.key) : filmLocation.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    public String getGooglePlaceId() {
        return googlePlaceId;
    }

    public void setGooglePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;
    }

    /**
     * Delegates to Utility with the whole votes map and the given film id.
     */
    public float getAccurancy(String filmId) {
        return Utility.calcLocationAccurancy(filmId,votes);
    }


    /**
     * map<film_id, map<user_id, vote>>, stored under "votedBy" (where LocationController writes
     * the votes).
     */
    public Map<String, Map<String, Boolean>> getVotedBy() {
        return votes;
    }

    public void setVotedBy(Map<String, Map<String, Boolean>> votes) {
        this.votes = votes;
    }

    @Exclude
    public ArrayList<LocationImage> getImagesList(){
        return imagesList;
    }

    @Exclude
    public void setImagesList(ArrayList<LocationImage> imagesList){
        this.imagesList = imagesList;
    }


}
