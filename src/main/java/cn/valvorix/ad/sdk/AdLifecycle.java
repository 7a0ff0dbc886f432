package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The lifecycle a host Activity hands to a screen it runs, such as AppActivity's landing page.
 */
public interface AdLifecycle {
    /**
     * The host calls setActivity before onCreate, so getActivity is set in every later callback.
     */
    void setActivity(Activity activity);

    Activity getActivity();

    void onCreate(Bundle savedInstanceState);

    void start(Context context);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
