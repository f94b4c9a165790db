/*
 * Holds a single compile-time constant debug switch, set to false.
 */
package com.allerex.easyflash;

public final class DebugFlags {
    /*调试模式*/
    public static final boolean DEBUG = false;
}
