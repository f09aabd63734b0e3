/*
 * Butter Knife binding for MapViewFragment. The constructor stores the pager and the search button
 * found in the view into the fragment, and unbind sets them back to null.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aniket.mutativefloatingactionbutton.MutativeFab;
import com.teltaza.moviemapp.moviemapp.R;

/**
 * Binds the card pager and the search button of MapViewFragment by id.
 */
public class MapViewFragment_ViewBinding implements Unbinder {
  private MapViewFragment target;

  @UiThread
  public MapViewFragment_ViewBinding(MapViewFragment target, View source) {
    this.target = target;

    // Throws with the quoted field name if the layout lacks this id or holds another view type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'searchButton'", MutativeFab.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.viewPager = null;
    target.searchButton = null;
  }
}
