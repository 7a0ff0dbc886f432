/*
 * Lazily builds one process-wide UploadManager whose getUploader just returns
 * OkUpload.getInstance().
 */
package com.zentenor.xwkd.controllers;

import pear.cn.okmainpart.okserver.OkUpload;

/**
 * Gives the screens the app's one upload queue.
 */
public class UploadManager {

    private static UploadManager instance;

    /**
     * Synchronized so two threads can't create separate instances.
     */
    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public OkUpload getUploader() {
        return OkUpload.getInstance();
    }
}
