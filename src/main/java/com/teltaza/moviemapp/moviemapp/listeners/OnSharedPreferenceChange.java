/*
 * Callback that carries a changed map type as a plain int.
 */
package com.teltaza.moviemapp.moviemapp.listeners;

public interface OnSharedPreferenceChange {
    void onMapTypeChange(int mapType);
}
