package com.zentenor.xwkd.callback;

import com.zentenor.xwkd.model.bean.NavigationStateBean;

/**
 * Reports an error code when the navigation state cannot be had, or the state.
 */
public interface NavigationCallback {
    void onError(int errCode);

    void onStateChanged(NavigationStateBean stateBean);
}
