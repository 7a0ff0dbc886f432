/*
 * Contract for a helper bound to a Service that receives its start-command and destroy callbacks.
 */
package cn.valvorix.ad.sdk;

import android.app.Service;
import android.content.Intent;

public interface ServiceController {

    Service getService();

    void setService(Service service);

    void onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();
}
