/*
 * Saves and restores FilmActivity's state fields film and filmId in a Bundle, under keys that the
 * helper prefixes with this class's name.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.os.Bundle;

import com.teltaza.moviemapp.moviemapp.model.Film;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class FilmActivity$$Icepick<T extends FilmActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.teltaza.moviemapp.moviemapp.activities.FilmActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // On first creation there is no saved state, so the fields keep their defaults.
    if (state == null) {
      return;
    }
    target.film = (Film) H.getSerializable(state, "film");
    target.filmId = H.getString(state, "filmId");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // Superclass state is written first, then this class's two fields; restore reads them in the
    // opposite order.
    super.save(target, state);
    H.putSerializable(state, "film", target.film);
    H.putString(state, "filmId", target.filmId);
  }
}
