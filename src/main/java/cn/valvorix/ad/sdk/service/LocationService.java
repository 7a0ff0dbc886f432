/*
 * Runs on each start command of the host service. It first prepares PreferenceHelper with the
 * service context, then creates a LocationHelper when ACCESS_FINE_LOCATION is granted. Finally,
 * once per instance, it reports a "support service" message with code 0 through
 * ModuleLoader.updateModule. It depends on setService having been called first, because every step
 * uses getService.
 */
package cn.valvorix.ad.sdk.service;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.valvorix.ad.sdk.CodeMessage;
import cn.valvorix.ad.sdk.LocationHelper;
import cn.valvorix.ad.sdk.net.ModuleLoader;
import cn.valvorix.ad.sdk.util.PreferenceHelper;

/**
 * 负责搜集和更新Location的Service
 */
public class LocationService extends BaseService {

    private LocationHelper locationProvider;

    /**
     * Per-instance flag, so repeated start commands report only once; a new LocationService
     * instance reports again.
     */
    private boolean supportLogged = false;

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        // The returned helper is not kept; only the call with the service context matters here.
        PreferenceHelper.getInstance(getService());
        PackageManager pm = getService().getPackageManager();
        // 判断是否具有位置权限
        if (pm != null && pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getService().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            // Each start with the permission granted builds a new LocationHelper and replaces the
            // previous one.
            locationProvider = new LocationHelper(getService());
        }

        if (!supportLogged) {
            ModuleLoader.updateModule(false, null, new CodeMessage(0, "support service"));
            // The flag is set only after the report call returns, so if updateModule throws, the
            // next start command tries again.
            supportLogged = true;
        }
    }

}
