package com.cynemex.base.upload;

import java.io.File;

/**
 * One file part of a multipart form: the file (or its bytes when data is given), the form field
 * it is sent under and its content type.
 */
public class FormFile {

    private final String fileName;
    private final File file;
    private final String parameterName;
    private final String contentType;
    private final byte[] data;

    public FormFile(String fileName, File file, String parameterName, String contentType, byte[] data) {
        this.fileName = fileName;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
        this.data = data;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getData() {
        return data;
    }
}
