/*
 * Connects UserProfilePage's annotated view fields to views looked up by id in a given root, and
 * later sets them back to null. The constructor binds, and unbind may run only once afterwards.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltaza.moviemapp.moviemapp.R;

/**
 * Holds the fragment until unbind and is set to null there, so a second unbind call fails.
 */
public class UserProfilePage_ViewBinding implements Unbinder {
  private UserProfilePage target;

  @UiThread
  public UserProfilePage_ViewBinding(UserProfilePage target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", ImageView.class);
    target.imgUser_2 = Utils.findRequiredViewAsType(source, R.id.imgUser_2, "field 'imgUser_2'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.usernameText = Utils.findRequiredViewAsType(source, R.id.usernameText, "field 'usernameText'", TextView.class);
    target.numberPhotoAddedText = Utils.findRequiredViewAsType(source, R.id.numberPhotoAddedText, "field 'numberPhotoAddedText'", TextView.class);
    target.photoRatingAverageText = Utils.findRequiredViewAsType(source, R.id.photoRatingAverageText, "field 'photoRatingAverageText'", TextView.class);
    target.locationAddedNumberText = Utils.findRequiredViewAsType(source, R.id.locationAddedNumberText, "field 'locationAddedNumberText'", TextView.class);
    target.recyclerViewLocations = Utils.findRequiredViewAsType(source, R.id.recycler_view_locations, "field 'recyclerViewLocations'", RecyclerView.class);
    target.recyclerViewPhotos = Utils.findRequiredViewAsType(source, R.id.recycler_view_photos, "field 'recyclerViewPhotos'", RecyclerView.class);
    target.noLocationView = Utils.findRequiredViewAsType(source, R.id.noLocationView, "field 'noLocationView'", TextView.class);
    target.noImageView = Utils.findRequiredViewAsType(source, R.id.noImageView, "field 'noImageView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfilePage target = this.target;
    // A second call throws instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views after they are torn down; any
    // later use of them throws NullPointerException.
    target.imgUser = null;
    target.imgUser_2 = null;
    target.toolbar = null;
    target.usernameText = null;
    target.numberPhotoAddedText = null;
    target.photoRatingAverageText = null;
    target.locationAddedNumberText = null;
    target.recyclerViewLocations = null;
    target.recyclerViewPhotos = null;
    target.noLocationView = null;
    target.noImageView = null;
  }
}
