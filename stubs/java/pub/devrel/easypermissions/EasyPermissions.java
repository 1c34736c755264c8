// Stand-in for easypermissions (pub.devrel.easypermissions.EasyPermissions) on support v4, since 3.0.0 needs AndroidX.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EasyPermissions {

    /** Whether every one of perms is granted. */
    public static boolean hasPermissions(android.content.Context context, String... perms) {
        for (String perm : perms) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Asks for perms, first explaining why in a dialog when the system says a rationale should be shown. */
    public static void requestPermissions(final Activity host, String rationale, final int requestCode, final String... perms) {
        // This stub asks even when every permission is already granted; the library's
        // requestPermissions instead skips the request and runs the annotated methods for the
        // code.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(host, perms, requestCode);
            return;
        }
        new AlertDialog.Builder(host)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> ActivityCompat.requestPermissions(host, perms, requestCode))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** When everything asked for is granted, runs each receiver's methods marked with this request code. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        // Only annotated methods are run here; the library also reports the granted and denied
        // lists to receivers that implement PermissionCallbacks.
        if (grantResults.length == 0) return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        for (Object receiver : receivers) {
            for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                    if (ann == null || ann.value() != requestCode) continue;
                    if (method.getParameterTypes().length != 0) {
                        throw new IllegalStateException(method.getName() + " must take no arguments");
                    }
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }
}
