/*
 * Looks up the ten widgets of a LocationActivity layout by id, stores each in the matching field
 * of the activity, and clears them all again on unbind. A binder holds the activity from
 * construction until unbind, and it can be unbound only once.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.teltaza.moviemapp.moviemapp.R;

public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the activity's
    // whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted field name is used only in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.staticMapView = Utils.findRequiredViewAsType(source, R.id.staticMapView, "field 'staticMapView'", ImageView.class);
    target.floatingMutiple = Utils.findRequiredViewAsType(source, R.id.multiple_actions, "field 'floatingMutiple'", FloatingActionsMenu.class);
    target.reviewAction = Utils.findRequiredViewAsType(source, R.id.action_rate, "field 'reviewAction'", FloatingActionButton.class);
    target.recyclerViewFilms = Utils.findRequiredViewAsType(source, R.id.recycler_view_films, "field 'recyclerViewFilms'", RecyclerView.class);
    target.recyclerViewImages = Utils.findRequiredViewAsType(source, R.id.recycler_view_images, "field 'recyclerViewImages'", RecyclerView.class);
    target.addPhotoAction = Utils.findRequiredViewAsType(source, R.id.add_photo_action, "field 'addPhotoAction'", TextView.class);
    target.noImageView = Utils.findRequiredViewAsType(source, R.id.noImageView, "field 'noImageView'", TextView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapse_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.addressText, "field 'addressText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationActivity target = this.target;
    // The target is cleared before the fields are, so a second unbind call fails here instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.staticMapView = null;
    target.floatingMutiple = null;
    target.reviewAction = null;
    target.recyclerViewFilms = null;
    target.recyclerViewImages = null;
    target.addPhotoAction = null;
    target.noImageView = null;
    target.collapsingToolbarLayout = null;
    target.addressText = null;
  }
}
