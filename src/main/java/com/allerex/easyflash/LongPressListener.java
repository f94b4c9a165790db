/*
 * Single-method callback for a long press, taking no arguments and returning nothing.
 */
package com.allerex.easyflash;

public interface LongPressListener {
    void onLongPress();
}
