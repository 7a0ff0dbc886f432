package com.zentenor.xwkd.view;

/**
 * Playback events; the meaning of the three flags in onPlay is left to implementers.
 */
public interface PlayerCallback {

    void onPause();

    void onPlay(String path, boolean firstFlag, boolean secondFlag, boolean thirdFlag);

    void onPrepared();

    void onStop();
}
