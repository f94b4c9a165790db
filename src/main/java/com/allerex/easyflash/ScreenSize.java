/*
 * Two static pixel fields shared across the package; both stay 0 until they are set.
 */
package com.allerex.easyflash;

/**
 * The screen's size in pixels as a portrait measurement: width is the shorter side, height the
 * longer. FloatButtonLayout sets it from the display metrics when it is created.
 */
class ScreenSize {
    static int width;
    static int height;
}
