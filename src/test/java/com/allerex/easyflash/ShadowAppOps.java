/*
 * Routes the three-argument checkOp to the inherited checkOpNoThrow, so a mode stored through
 * Host.autoStart is exactly what the app's check sees.
 */
package com.allerex.easyflash;

import android.app.AppOpsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppOpsManager;

/**
 * The shadow device's app-ops: checkOp(int, int, String), which DeviceRomUtils calls by
 * reflection, answers the mode set through Robolectric's setMode, as a device's service would.
 */
@Implements(AppOpsManager.class)
public class ShadowAppOps extends ShadowAppOpsManager {
    @Implementation
    protected int checkOp(int op, int uid, String packageName) {
        return checkOpNoThrow(op, uid, packageName);
    }
}
