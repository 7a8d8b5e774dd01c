package com.cynemex.base.upload.callback;

/**
 * Progress and answer of a multipart upload, both on the main thread. The answer is the raw body,
 * or "" when the upload failed.
 */
public interface UploadCallback {

    void onProgress(int progress, int total);

    void onResponse(String response);
}
