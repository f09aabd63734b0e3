/*
 * Fills ImageGalleryActivity's seven view fields from the layout by id and nulls them on unbind,
 * so the activity holds no views afterwards. Every lookup must find a view of the named type, or
 * Utils throws with the field's name in the message.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltaza.moviemapp.moviemapp.R;

/**
 * Binds ImageGalleryActivity's pager and the views that describe the shown image.
 */
public class ImageGalleryActivity_ViewBinding implements Unbinder {
    private ImageGalleryActivity target;

    @UiThread
    public ImageGalleryActivity_ViewBinding(ImageGalleryActivity target) {
        // The one-argument form searches the whole window, so it works only after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageGalleryActivity_ViewBinding(ImageGalleryActivity target, View source) {
        this.target = target;

        // Each string names the field for the exception Utils throws when the id is absent or the
        // view has another type.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.gallery_pager, "field 'viewPager'", ViewPager.class);
        target.descriptionText = Utils.findRequiredViewAsType(source, R.id.image_description, "field 'descriptionText'", TextView.class);
        target.copyrightText = Utils.findRequiredViewAsType(source, R.id.image_copyright, "field 'copyrightText'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.image_rating, "field 'ratingBar'", RatingBar.class);
        target.userText = Utils.findRequiredViewAsType(source, R.id.image_user, "field 'userText'", TextView.class);
        target.rateButton = Utils.findRequiredViewAsType(source, R.id.rate_image_button, "field 'rateButton'", Button.class);
        target.editButton = Utils.findRequiredViewAsType(source, R.id.edit_image_button, "field 'editButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageGalleryActivity target = this.target;
        // Unbinding twice is an error, because the first call nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.viewPager = null;
        target.descriptionText = null;
        target.copyrightText = null;
        target.ratingBar = null;
        target.userText = null;
        target.rateButton = null;
        target.editButton = null;
    }
}
