/*
 * Base for model objects that hold one optional load listener; calling loaded() notifies it, and
 * does nothing when no listener is set.
 */
package com.teltaza.moviemapp.moviemapp.model;

import com.teltaza.moviemapp.moviemapp.listeners.OnFirebaseObjectListener;

public abstract class FirebaseObject {

    OnFirebaseObjectListener listener;
    public void loaded(){
        if(listener != null){
            listener.onLoaded();
        }
    }

    public void setOnFirebaseObjectListener(OnFirebaseObjectListener loadListener) {
        this.listener = loadListener;
    }
}
