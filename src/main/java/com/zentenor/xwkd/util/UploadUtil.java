package com.zentenor.xwkd.util;

import com.zentenor.xwkd.controllers.UploadManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import pear.cn.imagepicker.bean.ImageItem;

/**
 * Queues the pictures a mission page asked for on the upload queue; the page's screen starts it.
 */
public class UploadUtil {

    public static final String UPLOAD_URL = "http://image.newsapp.example/api/uploadimage.ashx";

    /**
     * Queues one picked image as a multipart post with the user, the device, the size the page
     * wants it in, its folder and its place in the selection.
     */
    public static void uploadImage(ImageItem item, String userId, String phoneDid, int width, int height,
                                   String folder, int index) {
        // The file part is read from this path when the request is sent, and its file name is the
        // path's last segment.
        File file = new File(item.path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userid", userId)
                .addFormDataPart("phonedid", phoneDid)
                .addFormDataPart("width", String.valueOf(width))
                .addFormDataPart("height", String.valueOf(height))
                .addFormDataPart("folder", folder == null ? "" : folder)
                .addFormDataPart("index", String.valueOf(index))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        UploadManager.getInstance().getUploader().request(item.path,
                new Request.Builder().url(UPLOAD_URL).post(body).build());
    }
}
