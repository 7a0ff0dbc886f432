package com.zentenor.xwkd.callback;

import com.zentenor.xwkd.model.bean.NavigationStateBean;

/**
 * Reports page index changes and navigation state updates.
 */
public interface NavigationCallback {
    void onPageChanged(int index);

    void onStateChanged(NavigationStateBean stateBean);
}
