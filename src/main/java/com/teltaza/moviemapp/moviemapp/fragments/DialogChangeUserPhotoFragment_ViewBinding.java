/*
 * Assigns the dialog's imgUser and changePhotoButton fields from the inflated layout, and unbind
 * clears them so the fragment no longer holds the views.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltaza.moviemapp.moviemapp.R;

public class DialogChangeUserPhotoFragment_ViewBinding implements Unbinder {
  private DialogChangeUserPhotoFragment target;

  @UiThread
  public DialogChangeUserPhotoFragment_ViewBinding(DialogChangeUserPhotoFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type.
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", ImageView.class);
    target.changePhotoButton = Utils.findRequiredViewAsType(source, R.id.changePhotoButton, "field 'changePhotoButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogChangeUserPhotoFragment target = this.target;
    // A second unbind throws, since the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgUser = null;
    target.changePhotoButton = null;
  }
}
