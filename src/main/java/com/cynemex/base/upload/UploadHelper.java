package com.cynemex.base.upload;

import com.cynemex.base.upload.callback.UploadCallback;

/**
 * The upload listener under the name the lost-and-found screens use.
 */
public class UploadHelper {

    public interface UploadListener extends UploadCallback {
    }
}
