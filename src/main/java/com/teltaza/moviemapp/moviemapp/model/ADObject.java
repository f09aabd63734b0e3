/*
 * Adds an int adv, default 0, to FirebaseObject; its accessors are @Exclude, so Firebase's object
 * mapping skips the property.
 */
package com.teltaza.moviemapp.moviemapp.model;

import com.google.firebase.database.Exclude;

public class ADObject extends FirebaseObject {
    int adv = 0;

    @Exclude
    public int getAdv() {
        return adv;
    }

    @Exclude
    public void setAdv(int adv) {
        this.adv = adv;
    }
}
