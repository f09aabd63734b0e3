/*
 * Photo record with bean accessors for the database, holding a description per language and a vote
 * per user. getSingleDescription picks one description to display. compareTo orders images for the
 * location lists, and equals and hashCode compare keys only, ignoring every other field.
 */
package com.teltaza.moviemapp.moviemapp.model;

import com.google.firebase.database.Exclude;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.utilis.Utility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Photo record of images/{key}. Identity is the key alone. Sorting puts the best first: the highest
 * average vote, then on a tie the newest upload.
 */
public class LocationImage extends FirebaseObject implements Serializable, Comparable<LocationImage> {
    private String key;
    private String idLocation;
    private String idUser;
    private String name;
    private String copyright;
    /**
     * Upload time as a number. A null value counts as 0 when sorting, so an undated image comes
     * after dated ones when votes tie.
     */
    private Long dateUpload;
    private String film;
    // map<language, text>
    private Map<String, String> description = new HashMap<>();
    // map<user_id, vote>
    private Map<String, Integer> votedBy = new HashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIdLocation() {
        return idLocation;
    }

    public void setIdLocation(String idLocation) {
        this.idLocation = idLocation;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public Long getDateUpload() {
        return dateUpload;
    }

    public void setDateUpload(Long dateUpload) {
        this.dateUpload = dateUpload;
    }

    public String getFilm() {
        return film;
    }

    public void setFilm(String film) {
        this.film = film;
    }

    public Map<String, String> getDescription() {
        return description;
    }

    public void setDescription(Map<String, String> description) {
        this.description = description;
    }

    public Map<String, Integer> getVotedBy() {
        return votedBy;
    }

    public void setVotedBy(Map<String, Integer> votedBy) {
        this.votedBy = votedBy;
    }

    /**
     * The description in the app's language, else in English, else in any language, else "".
     */
    @Exclude
    public String getSingleDescription() {
        // A null or empty map returns "" first, so the iterator below always has an element.
        if (description == null || description.isEmpty()) {
            return "";
        }
        // Looks up App's current language code.
        String text = description.get(App.getInstance().lang);
        if (text == null) {
            text = description.get("en");
        }
        // When neither language is present, this takes whichever value the map's iterator yields
        // first.
        return text != null ? text : description.values().iterator().next();
    }

    @Override
    public int compareTo(LocationImage o) {
        // o comes first to give descending order. For example, averages of 4.5 and 3.0 put the 4.5
        // image first, and an image with no votes averages 0.
        int byVote = Float.compare(Utility.calcImageAvgVote(o.votedBy), Utility.calcImageAvgVote(votedBy));
        if (byVote != 0) {
            return byVote;
        }
        // Also descending, so the later upload comes first.
        return Long.compare(o.dateUpload == null ? 0 : o.dateUpload, dateUpload == null ? 0 : dateUpload);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocationImage that = (LocationImage) o;
        // Two images whose keys are both null count as equal.
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal keys give equal hashes.
        return key != null ? key.hashCode() : 0;
    }
}
