/*
 * Wires the image and rating views of an ImageLocationAdapter row into its holder's fields and
 * clears them again in unbind. The constructor looks up both views by id in the row, and unbind
 * may then be called at most once.
 */
package com.teltaza.moviemapp.moviemapp.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltaza.moviemapp.moviemapp.R;

public class ImageLocationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageLocationAdapter.ViewHolder target;

  @UiThread
  public ImageLocationAdapter$ViewHolder_ViewBinding(ImageLocationAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the row layout lacks that id or holds
    // another view type there.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.imageLocationRating, "field 'ratingBar'", RatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageLocationAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.ratingBar = null;
  }
}
