/*
 * Checks runtime permissions for an Activity and requests any that are missing; the grants arrive
 * later in the activity's permission callback under the given request code. The two methods' flags
 * mean opposite things: one means already granted, the other means a request was sent.
 */
package com.minotra.yunxx.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.photo.utils.AndroidVersionUtils;

public class PermissionUtils {

    /**
     * True only when the permission is already granted; otherwise this one permission is requested
     * and false is returned.
     */
    public static boolean checkReadPermission(Activity activity, String string_permission, int request_code) {
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(activity, string_permission) ==
                PackageManager.PERMISSION_GRANTED) {
            flag = true;
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{string_permission}, request_code);
        }
        return flag;
    }

    public static boolean checkPermission(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int permissionRequestCode) {
        boolean requested = false;//不需要申请权限
        if (AndroidVersionUtils.checkSdkVersion(Build.VERSION_CODES.M)) {
            for (String perms : permissions) {
                // At the first denied entry the whole array is requested, not just the missing
                // one, and the loop ends, so true means a request is pending; if the SDK check
                // fails nothing is requested.
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(activity, perms)) {// 需要申请权限
                    activity.requestPermissions(permissions, permissionRequestCode);
                    requested = true;
                    return requested;
                }
            }
        }
        return requested;
    }

}
