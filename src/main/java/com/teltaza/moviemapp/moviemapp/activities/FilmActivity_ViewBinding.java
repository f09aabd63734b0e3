/*
 * Looks up FilmActivity's toolbar, tabs, pager and frame layout by id, stores them in the
 * activity's fields, and clears those fields again on unbind. Each lookup goes through
 * ButterKnife's Utils, which throws when a required view is missing or has another type.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.adapters.NonSwipeableViewPager;

/**
 * Binds the four views of FilmActivity by id.
 */
public class FilmActivity_ViewBinding implements Unbinder {
  private FilmActivity target;

  @UiThread
  public FilmActivity_ViewBinding(FilmActivity target) {
    // With no source view given, the window's decor view is searched, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilmActivity_ViewBinding(FilmActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NonSwipeableViewPager.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilmActivity target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.frameLayout = null;
  }
}
