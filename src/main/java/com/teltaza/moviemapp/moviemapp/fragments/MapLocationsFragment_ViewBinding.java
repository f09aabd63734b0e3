/*
 * Fills the five view fields of MapLocationsFragment from the inflated root and clears them on
 * unbind. Each lookup uses findRequiredViewAsType, which throws when an id is missing from the
 * layout or has another view type. unbind works only once: it nulls its target first, so a second
 * call throws IllegalStateException. The fragment's rootView field is not touched here, so
 * setFilmLocation still treats the view as present after unbind.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltaza.moviemapp.moviemapp.R;

public class MapLocationsFragment_ViewBinding implements Unbinder {
  private MapLocationsFragment target;

  @UiThread
  public MapLocationsFragment_ViewBinding(MapLocationsFragment target, View source) {
    this.target = target;

    target.photoLocation = Utils.findRequiredViewAsType(source, R.id.photoLocation, "field 'photoLocation'", ImageView.class);
    target.nameLocation = Utils.findRequiredViewAsType(source, R.id.nameLocation, "field 'nameLocation'", TextView.class);
    target.addressLocation = Utils.findRequiredViewAsType(source, R.id.addressLocation, "field 'addressLocation'", TextView.class);
    target.numberFilms = Utils.findRequiredViewAsType(source, R.id.numberFilms, "field 'numberFilms'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapLocationsFragment target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment no longer refers to views of a layout that is gone.
    target.photoLocation = null;
    target.nameLocation = null;
    target.addressLocation = null;
    target.numberFilms = null;
    target.cardView = null;
  }
}
