/*
 * Wires the poster, film title, description and toolbar views of a LocationAndFilmsListAdapter
 * card into its holder's fields, and clears them again in unbind. The constructor looks up every
 * view by id in the card layout, which must hold all four.
 */
package com.teltaza.moviemapp.moviemapp.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltaza.moviemapp.moviemapp.R;

public class LocationAndFilmsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LocationAndFilmsListAdapter.ViewHolder target;

  @UiThread
  public LocationAndFilmsListAdapter$ViewHolder_ViewBinding(LocationAndFilmsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view there
    // has another type.
    target.posterImageView = Utils.findRequiredViewAsType(source, R.id.poster, "field 'posterImageView'", ImageView.class);
    target.titleFilm = Utils.findRequiredViewAsType(source, R.id.titleFilm, "field 'titleFilm'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.cardToolbar = Utils.findRequiredViewAsType(source, R.id.card_toolbar, "field 'cardToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationAndFilmsListAdapter.ViewHolder target = this.target;
    // A second unbind throws, since target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.posterImageView = null;
    target.titleFilm = null;
    target.description = null;
    target.cardToolbar = null;
  }
}
