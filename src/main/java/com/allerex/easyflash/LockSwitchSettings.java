/*
 * Reads and writes one boolean in the same private preferences file that FloatSettings uses,
 * through a single shared instance.
 */
package com.allerex.easyflash;

import android.content.Context;

/**
 * The lock switch: whether the floating button shows on the lock screen. Kept in the prefs
 * "preferences_config"; off until set.
 */
public class LockSwitchSettings {
    private static final LockSwitchSettings instance = new LockSwitchSettings();

    public static LockSwitchSettings getInstance() {
        return instance;
    }

    public boolean isEnabled(Context context) {
        return context.getSharedPreferences("preferences_config", Context.MODE_PRIVATE)
                .getBoolean("lock_switch", false);
    }

    public void setEnabled(Context context, boolean enabled) {
        // commit returns only once the value is written, so an isEnabled call made right after
        // reads the new value.
        context.getSharedPreferences("preferences_config", Context.MODE_PRIVATE).edit()
                .putBoolean("lock_switch", enabled).commit();
    }
}
