/*
 * User record kept as a Serializable bean of getter and setter pairs. It holds an id, a name, an
 * image URL, and maps that record favourite films, added locations and images, and votes on
 * locations and images. Every map starts empty, but setters replace it wholesale, so a null passed
 * in stays null. Getters return the held maps themselves, so changes made by callers alter this
 * object. The listener inherited from FirebaseObject is not part of Java serialization, because
 * that superclass is not Serializable.
 */
package com.teltaza.moviemapp.moviemapp.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Utente extends FirebaseObject  implements Serializable {
    private String id;
    private String name;
    private String userImage;
    private Map<String, Boolean> favouriteFilms = new HashMap<>();

    private Map<String, Map<String, Boolean>> locationsAdded = new HashMap<>();

    private Map<String, Boolean> imagesAdded = new HashMap<>();

    private Map<String, Map<String, Boolean>> locationsVoted = new HashMap<>();

    /**
     * <imageId,feedback>
     */
    private Map<String, Integer> imagesVoted = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Boolean> getFavouriteFilms() {
        return favouriteFilms;
    }

    public void setFavouriteFilms(Map<String, Boolean> favouriteFilms) {
        this.favouriteFilms = favouriteFilms;
    }

    public Map<String, Map<String, Boolean>> getLocationsAdded() {
        return locationsAdded;
    }

    public void setLocationsAdded(Map<String, Map<String, Boolean>> locationsAdded) {
        this.locationsAdded = locationsAdded;
    }

    public Map<String, Boolean> getImagesAdded() {
        return imagesAdded;
    }

    public void setImagesAdded(Map<String, Boolean> imagesAdded) {
        this.imagesAdded = imagesAdded;
    }

    public Map<String, Map<String, Boolean>> getLocationsVoted() {

        return locationsVoted;
    }

    public void setLocationsVoted(Map<String, Map<String, Boolean>> locationsVoted) {
        this.locationsVoted = locationsVoted;
    }

    public Map<String, Integer> getImagesVoted() {
        return imagesVoted;
    }

    public void setImagesVoted(Map<String, Integer> imagesVoted) {
        this.imagesVoted = imagesVoted;
    }


    public String getUserImage() {
        return userImage;
    }

    /**
     * The value is stored in userImage, so the bean property is named userImage, not imageUrl.
     */
    public void setUserImage(String imageUrl) {
        this.userImage = imageUrl;
    }
}
