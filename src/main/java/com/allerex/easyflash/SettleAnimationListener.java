/*
 * An Animation.AnimationListener whose three callbacks are all empty, so the animation starts,
 * repeats and ends with nothing done here.
 */
package com.allerex.easyflash;

import android.view.animation.Animation;

/**
 * Listener of the settle animation that FloatButtonLayout plays after snapping to an edge. The
 * snapped position is already laid out, so none of its steps needs any further work.
 */
class SettleAnimationListener implements Animation.AnimationListener {
    final FloatButtonLayout layout;

    SettleAnimationListener(FloatButtonLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
