/*
 * Copies the fragment's recyclerViewState field into a Bundle and back, using keys that start with
 * the prefix held by H. restore returns early when there is no saved Bundle and calls super after
 * its own field. save calls super before writing its own field.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class LocationListFragment$$Icepick<T extends LocationListFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("com.teltaza.moviemapp.moviemapp.fragments.LocationListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    // Reads the same key that save writes, so the two names must stay equal.
    target.recyclerViewState = H.getParcelable(state, "recyclerViewState");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "recyclerViewState", target.recyclerViewState);
  }

}
