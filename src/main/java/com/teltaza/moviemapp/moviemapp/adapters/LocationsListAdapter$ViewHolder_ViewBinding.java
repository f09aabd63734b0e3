/*
 * Extends the parent holder's binding: the parent constructor binds the shared row fields and this
 * one then binds the accuracy text. unbind clears accuracy before the parent clears its own
 * fields.
 */
package com.teltaza.moviemapp.moviemapp.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.teltaza.moviemapp.moviemapp.R;

/**
 * Binds the row views of the parent holder, then the accuracy text.
 */
public class LocationsListAdapter$ViewHolder_ViewBinding extends LocationAndFilmsListAdapter$ViewHolder_ViewBinding {
  private LocationsListAdapter.ViewHolder target;

  @UiThread
  public LocationsListAdapter$ViewHolder_ViewBinding(LocationsListAdapter.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.accuracy = Utils.findRequiredViewAsType(source, R.id.accuracy, "field 'accuracy'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationsListAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accuracy = null;

    super.unbind();
  }
}
