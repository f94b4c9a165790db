/*
 * Stores and reads the floating button's x and y in private shared preferences through one shared
 * instance. Each coordinate has its own key, so saving one leaves the other as it was.
 */
package com.allerex.easyflash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The floating button's saved position, kept in the prefs "preferences_config"; 0 before any save.
 */
public class FloatSettings {
    private static final FloatSettings instance = new FloatSettings();

    public static FloatSettings getInstance() {
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("preferences_config", Context.MODE_PRIVATE);
    }

    public void saveFloatX(Context context, int x) {
        // commit writes synchronously, so a read made right after, even from a newly created
        // service, sees the value.
        preferences(context).edit().putInt("float_x", x).commit();
    }

    public void saveFloatY(Context context, int y) {
        preferences(context).edit().putInt("float_y", y).commit();
    }

    public int getFloatX(Context context) {
        return preferences(context).getInt("float_x", 0);
    }

    public int getFloatY(Context context) {
        return preferences(context).getInt("float_y", 0);
    }
}
