/*
 * Checks runtime permission state through the support library. One method reports whether every
 * listed permission is granted, the other whether any denied permission no longer offers a
 * rationale prompt.
 */
package com.bridetra.calculator.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Whether any of the permissions has been permanently denied by the user.
     */
    public static boolean hasPermanentlyDenied(Activity activity, String... permissions) {

        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            // A permission counts only when it is denied and no rationale would be shown for it;
            // the list is used only for its size.
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, p))
                list.add(p);
        }

        return list.size() > 0;
    }

    /**
     * With no permissions passed, the list stays empty and this returns true.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        List<String> list = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }

        return list.size() == 0;
    }
}
