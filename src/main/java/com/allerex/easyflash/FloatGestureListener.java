/*
 * Maps gestures on the floating button: scrolling drags its window to follow the finger, and long
 * press and confirmed single tap are passed to callbacks stored on FloatButtonLayout when they are
 * set.
 */
package com.allerex.easyflash;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

class FloatGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FloatButtonLayout layout;

    FloatGestureListener(FloatButtonLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (layout.callback != null) {
            layout.callback.onLongPress();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) layout
                .getLayoutParams();
        // Centres the view on the raw touch point: with width 120 and the finger at raw x 500,
        // params.x is 440.
        params.x = (int) (e2.getRawX() - layout.width / 2f);
        params.y = (int) (e2.getRawY() - layout.height / 2f);
        layout.windowManager.updateViewLayout(layout, params);
        layout.dragging = true;
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Reports the tap as handled only when a click listener is set; otherwise the superclass
        // default, false, is returned.
        boolean handled = false;
        if (layout.listener != null) {
            handled = true;
            layout.listener.onClick();
        } else {
            handled = super.onSingleTapConfirmed(e);
        }
        return handled;
    }
}
