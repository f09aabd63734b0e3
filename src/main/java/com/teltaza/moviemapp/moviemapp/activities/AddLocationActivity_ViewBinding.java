/*
 * Looks up each @BindView view of AddLocationActivity under a root view, assigns it to the
 * matching field, and clears those fields again on unbind. The one-argument constructor uses the
 * activity window's decor view as the root, so it needs the content view to be set already. Every
 * lookup is required, so a view that is absent or of the wrong type fails at binding time rather
 * than at first use.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.teltaza.moviemapp.moviemapp.R;

public class AddLocationActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is what makes a second unbind throw.
   */
  private AddLocationActivity target;

  @UiThread
  public AddLocationActivity_ViewBinding(AddLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddLocationActivity_ViewBinding(AddLocationActivity target, View source) {
    this.target = target;

    // The quoted field description is what appears in the error when the view is missing or has
    // the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.locationDetailsText = Utils.findRequiredViewAsType(source, R.id.input_layout_location_detail, "field 'locationDetailsText'", TextInputLayout.class);
    target.locationNameText = Utils.findRequiredViewAsType(source, R.id.input_layout_name_location, "field 'locationNameText'", TextInputLayout.class);
    target.filmTitleText = Utils.findRequiredViewAsType(source, R.id.input_layout_tile_film, "field 'filmTitleText'", TextInputLayout.class);
    target.positionDetailsText = Utils.findRequiredViewAsType(source, R.id.input_layout_location_detail_position, "field 'positionDetailsText'", TextInputLayout.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", RelativeLayout.class);
    target.addLocationButton = Utils.findRequiredViewAsType(source, R.id.addLocationButton, "field 'addLocationButton'", FloatingActionButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind stops at the check above instead of nulling
    // the fields again.
    this.target = null;

    target.toolbar = null;
    target.locationDetailsText = null;
    target.locationNameText = null;
    target.filmTitleText = null;
    target.positionDetailsText = null;
    target.progressLayout = null;
    target.addLocationButton = null;
    target.recyclerView = null;
    target.mainLayout = null;
  }
}
