package cn.valvorix.ad.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.valvorix.ad.sdk.ServiceController;

/**
 * The SDK's Service: it hosts the LocationService controller and hands it its lifecycle.
 */
public class SdkService extends Service {
    private final ServiceController controller = new LocationService();

    @Override
    public void onCreate() {
        super.onCreate();
        controller.setService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        controller.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
