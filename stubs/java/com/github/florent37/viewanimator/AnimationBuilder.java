// Stand-in for ViewAnimator's AnimationBuilder (not served here): adds real ObjectAnimators on one view.
package com.github.florent37.viewanimator;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationBuilder {
    private final ViewAnimator viewAnimator;
    private final View view;

    AnimationBuilder(ViewAnimator viewAnimator, View view) {
        this.viewAnimator = viewAnimator;
        this.view = view;
    }

    /**
     * This stub only rotates the view; the library's wobble also shakes it sideways along the X
     * axis.
     */
    public AnimationBuilder wobble() {
        return add(ObjectAnimator.ofFloat(view, View.ROTATION, 0, -5, 3, -3, 2, -1, 0));
    }

    public AnimationBuilder fadeIn() {
        return add(ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1));
    }

    public AnimationBuilder fadeOut() {
        return add(ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0));
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.duration = duration;
        return this;
    }

    public AnimationBuilder repeatCount(int repeatCount) {
        viewAnimator.repeatCount = repeatCount;
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        return viewAnimator.onStop(stopListener);
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }

    private AnimationBuilder add(ObjectAnimator animator) {
        viewAnimator.animators.add(animator);
        return this;
    }
}
