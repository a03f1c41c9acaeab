package com.access;

import android.content.Context;

/**
 * Stand-in for the device vendor's RIL log access check, which no package registry serves. On a
 * device it tells whether the vendor's cached RIL log may be read; here that is so when the app
 * holds the vendor's permission "com.access.permission.RIL_LOG".
 */
public final class AccessCheck {
    public static final String PERMISSION = "com.access.permission.RIL_LOG";

    private AccessCheck() {
    }

    public static boolean isAvailable(Context context) {
        return context != null && context.checkCallingOrSelfPermission(PERMISSION)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
