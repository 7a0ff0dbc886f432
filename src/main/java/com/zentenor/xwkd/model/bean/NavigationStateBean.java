package com.zentenor.xwkd.model.bean;

/**
 * The home task state that ApiClient.loadNavigationState reads with Gson from the Data object
 * of GetHomeTask. No field of it is read anywhere.
 */
public class NavigationStateBean {
}
