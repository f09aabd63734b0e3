/*
 * Assigns UserPageActivity's frame layout from the window's view tree and sets it back to null on
 * unbind. The lookup throws if the id is missing or is not a FrameLayout, and a second unbind
 * throws because the stored target is already null.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltaza.moviemapp.moviemapp.R;

public class UserPageActivity_ViewBinding implements Unbinder {
    private UserPageActivity target;

    @UiThread
    public UserPageActivity_ViewBinding(UserPageActivity target) {
        // Using the decor view as the root means setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserPageActivity_ViewBinding(UserPageActivity target, View source) {
        this.target = target;

        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.framelayout, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserPageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.frameLayout = null;
    }
}
