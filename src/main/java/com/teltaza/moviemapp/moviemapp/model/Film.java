/*
 * Serializable film record with bean accessors. It is read from the database with
 * getValue(Film.class) and passed whole as an Intent extra.
 */
package com.teltaza.moviemapp.moviemapp.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Film record of films/{imdbID}; locations holds the keys of the locations where it was shot.
 */
public class Film implements Serializable {
    private String imdbID;
    private String title;
    private String poster;
    /**
     * Starts empty, so a record read without a locations field still yields a map, not null.
     */
    private Map<String, Boolean> locations = new HashMap<>();

    public String getImdbID() {
        return imdbID;
    }

    public void setImdbID(String imdbID) {
        this.imdbID = imdbID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public Map<String, Boolean> getLocations() {
        return locations;
    }

    public void setLocations(Map<String, Boolean> locations) {
        this.locations = locations;
    }
}
