/*
 * Callback that FirebaseObject.loaded() fires when a listener is registered.
 */
package com.teltaza.moviemapp.moviemapp.listeners;

public interface OnFirebaseObjectListener {
    void onLoaded();
}
