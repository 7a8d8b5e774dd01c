package com.cynemex.base.upload;

import java.io.File;

/**
 * A file part of a multipart form (the same as FormFile).
 */
public class UploadFile extends FormFile {

    public UploadFile(String fileName, File file, String parameterName, String contentType, byte[] data) {
        super(fileName, file, parameterName, contentType, data);
    }
}
