/*
 * Wires a SearchFilmAdapter row's poster and title views into its holder's fields, and clears them
 * in unbind. Both views must exist in the row with the expected types.
 */
package com.teltaza.moviemapp.moviemapp.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltaza.moviemapp.moviemapp.R;

public class SearchFilmAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchFilmAdapter.ViewHolder target;

  @UiThread
  public SearchFilmAdapter$ViewHolder_ViewBinding(SearchFilmAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a wrong view type fails with an error naming the field.
    target.posterImageView = Utils.findRequiredViewAsType(source, R.id.poster, "field 'posterImageView'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFilmAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.posterImageView = null;
    target.titleText = null;
  }
}
