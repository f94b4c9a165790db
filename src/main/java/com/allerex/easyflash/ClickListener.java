/*
 * Single-method tap callback; the floating-button tap handler implements it.
 */
package com.allerex.easyflash;

public interface ClickListener {
    public void onClick();
}
