/*
 * Base class that lets an object act as an ad lifecycle handler for a host Activity. setActivity
 * stores that Activity, and each lifecycle callback is an empty default for subclasses to
 * override. The view and navigation helpers forward their calls to the stored Activity.
 */
package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class ActivityDelegate implements AdLifecycle {
    protected Activity activity;

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void start(Context context) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Each helper does nothing while no activity is set, and findViewById then returns null rather
     * than throwing.
     */
    public void setContentView(int layoutResID) {
        if (activity != null) {
            activity.setContentView(layoutResID);
        }
    }

    public View findViewById(int resid) {
        return activity != null ? activity.findViewById(resid) : null;
    }

    public void startActivity(Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
