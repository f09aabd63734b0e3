// Stand-in for ViewAnimator's AnimationListener (not served here).
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Stop {
        void onStop();
    }
}
