/*
 * Checks that every permission in SdkContext.permissions_required is granted, and holds the secret
 * string used by ad classes.
 */
package cn.valvorix.ad.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class BaseAD {

    protected String secret;

    /**
     * 权限检查
     */
    public static boolean hasPermission(Context context) {

        // A null context gives false.
        boolean hasPermission = false;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            // Starts true and stops at the first denied permission; an empty required list gives
            // true.
            hasPermission = true;
            for (String permission : SdkContext.permissions_required) {
                if (hasPermission)
                    hasPermission = (packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
                else
                    break;
            }
        }
        return hasPermission;
    }

    public final String TAG = getClass().getSimpleName();

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
