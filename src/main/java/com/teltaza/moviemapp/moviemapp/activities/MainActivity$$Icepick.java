/*
 * Copies MainActivity's lastItem into a saved-state Bundle and back, using keys prefixed with this
 * class's name through the shared helper. restore returns early on a null bundle, which leaves
 * lastItem at its current value.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class MainActivity$$Icepick<T extends MainActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.teltaza.moviemapp.moviemapp.activities.MainActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.lastItem = H.getInt(state, "lastItem");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "lastItem", target.lastItem);
  }
}
