// Stand-in for an analytics SDK helper that can't be had (its class com.c.a.a.b).
package com.c.a.a;

import android.content.Context;

public class b {
    /** The channel that the app reports: here the package name of the context given. */
    public static String j(Context context) {
        return context.getPackageName();
    }
}
