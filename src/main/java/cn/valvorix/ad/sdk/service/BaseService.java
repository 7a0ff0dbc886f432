/*
 * Base for service controllers: it keeps the Android Service it is attached to and gives
 * onStartCommand and onDestroy empty bodies, so a subclass overrides only what it needs.
 * setService has to be called before any subclass code that calls getService, or getService
 * returns null.
 */
package cn.valvorix.ad.sdk.service;

import android.app.Service;
import android.content.Intent;

import cn.valvorix.ad.sdk.ServiceController;

public abstract class BaseService implements ServiceController {
    /**
     * Stays null until setService is called.
     */
    private Service service;

    public BaseService() {}

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setService(Service service) {
        this.service = service;
    }

    @Override
    public Service getService() {
        return service;
    }

}
