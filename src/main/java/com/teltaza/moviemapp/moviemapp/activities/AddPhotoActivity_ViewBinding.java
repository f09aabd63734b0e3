/*
 * Connects each of AddPhotoActivity's eight bound view fields to its view in the layout, and
 * clears them all on unbind. The one-argument constructor searches the activity's window; the
 * two-argument one searches any given root view.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.teltaza.moviemapp.moviemapp.R;

public class AddPhotoActivity_ViewBinding implements Unbinder {
  private AddPhotoActivity target;

  @UiThread
  public AddPhotoActivity_ViewBinding(AddPhotoActivity target) {
    // The window's decor view is the root of the whole content, so every id in the layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPhotoActivity_ViewBinding(AddPhotoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imagePreview = Utils.findRequiredViewAsType(source, R.id.imagePreview, "field 'imagePreview'", ImageView.class);
    target.filmTitleList = Utils.findRequiredViewAsType(source, R.id.filmTitleList, "field 'filmTitleList'", MaterialSpinner.class);
    target.locationName = Utils.findRequiredViewAsType(source, R.id.locationName, "field 'locationName'", TextView.class);
    target.uploadPhotoFAB = Utils.findRequiredViewAsType(source, R.id.uploadPhotoFAB, "field 'uploadPhotoFAB'", FloatingActionButton.class);
    target.circularProgressIndicator = Utils.findRequiredViewAsType(source, R.id.circular_progress, "field 'circularProgressIndicator'", CircularProgressIndicator.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", RelativeLayout.class);
    target.inputDescription = Utils.findRequiredViewAsType(source, R.id.inputDescription, "field 'inputDescription'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPhotoActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.toolbar = null;
    target.imagePreview = null;
    target.filmTitleList = null;
    target.locationName = null;
    target.uploadPhotoFAB = null;
    target.circularProgressIndicator = null;
    target.progressLayout = null;
    target.inputDescription = null;
  }
}
