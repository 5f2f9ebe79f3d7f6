/*
 * Returns the Context's check result for ACCESS_NETWORK_STATE, PERMISSION_GRANTED or
 * PERMISSION_DENIED.
 */
package app.ads.tasks;

import android.content.Context;

public final class PermissionChecker {
    public static int checkNetworkStatePermission(Context context) {
        return context.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE");
    }
}
