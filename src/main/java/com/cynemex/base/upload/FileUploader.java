/*
 * Sends form fields and files to a URL as one multipart/form-data POST, off the main thread.
 * upload starts a worker thread that runs post. post builds the field parts in memory, opens the
 * connection, streams each file part while reporting progress, and then reads the answer. Progress
 * updates and the final body are all posted to the main looper, so callers can update views from
 * them. An IOException or an error status turns the answer into an empty string.
 */
package com.cynemex.base.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cynemex.base.upload.callback.UploadCallback;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.SpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Posts form fields and files as multipart/form-data on a background thread. The "token" header
 * carries the stored token. Progress counts the file bytes written; the answer is the raw body,
 * "" when the upload failed.
 */
public class FileUploader {

    private static final String TAG = "FileUploader";
    /**
     * Multipart headers and boundaries are separated by CRLF, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    /**
     * The same callbacks under another name; upload accepts either one.
     */
    public interface UploadListener extends UploadCallback {
    }

    public static void upload(final String url, final Map<String, String> params, final FormFile[] files,
                              final UploadCallback callback) {
        // Created on the calling thread but bound to the main looper, so the callbacks run on the
        // main thread whichever thread called upload.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // An IOException from connecting, writing or reading is logged and turned into
                    // an empty answer, so the callback still gets onResponse.
                    body = post(url, params, files, callback, mainHandler);
                } catch (IOException e) {
                    LogUtils2.e(TAG, "上传失败：" + e);
                    body = "";
                }
                final String result = body;
                // With no callback the upload still runs; only the reporting is skipped.
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                }
            }
        }, "FileUploader").start();
    }

    private static String post(String url, Map<String, String> params, FormFile[] files,
                               final UploadCallback callback, Handler mainHandler) throws IOException {
        // The boundary is four dashes followed by the 32 hex digits of a random UUID.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        // The field parts are built in memory before the connection opens, then written in one go
        // ahead of the files.
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // An entry with a null key or value is left out rather than sent as the text null.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                write(fields, "--" + boundary + LINE_END);
                write(fields, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                write(fields, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                write(fields, entry.getValue() + LINE_END);
            }
        }

        // total sums fileLength over the parts, counting only file bytes, the same bytes written
        // counts. Example: data parts of 3000 and 5000 bytes give a total of 8000; with the
        // 8192-byte buffer they report (3000, 8000) and then (8000, 8000).
        int total = 0;
        if (files != null) {
            for (FormFile file : files) {
                total += fileLength(file);
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Connecting may take up to 15 s and each read up to 30 s; a timeout throws and ends
            // as an empty answer.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The token header is sent only when a token is stored.
            String token = SpUtil.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("token", token);
            }
            OutputStream out = connection.getOutputStream();
            fields.writeTo(out);
            int written = 0;
            if (files != null) {
                for (FormFile file : files) {
                    // A part with neither a file nor data is skipped; fileLength also counts 0 for
                    // it, so total and written stay in step.
                    if (file == null || (file.getFile() == null && file.getData() == null)) {
                        continue;
                    }
                    // When a file is given, its name on disk wins over fileName.
                    String name = file.getFileName();
                    if (file.getFile() != null) {
                        name = file.getFile().getName();
                    }
                    // A blank content type falls back to application/octet-stream.
                    String contentType = TextUtils.isEmpty(file.getContentType())
                            ? "application/octet-stream" : file.getContentType().trim();
                    write(out, "--" + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + file.getParameterName()
                            + "\"; filename=\"" + name + "\"" + LINE_END);
                    write(out, "Content-Type: " + contentType + LINE_END + LINE_END);
                    // When both data and a file are given, the data is sent, matching fileLength,
                    // which also measures the data first.
                    InputStream in = file.getData() != null
                            ? new java.io.ByteArrayInputStream(file.getData()) : new FileInputStream(file.getFile());
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            written += count;
                            // One progress post per buffer read, each carrying the running byte
                            // count over all files.
                            postProgress(callback, mainHandler, written, total);
                        }
                    } finally {
                        in.close();
                    }
                    // Each part's content ends with CRLF before the next boundary line.
                    write(out, LINE_END);
                }
            }
            // The closing boundary, with two trailing dashes, ends the form.
            write(out, "--" + boundary + "--" + LINE_END);
            out.flush();
            out.close();

            int status = connection.getResponseCode();
            // A status of 400 or above is read from the error stream, which may be null.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                answer.write(buffer, 0, count);
            }
            in.close();
            LogUtils2.d(TAG, url + " <-- " + status);
            // An error status still reads the body, but the answer is an empty string, the same as
            // for an IOException; the log shows only the status.
            return status >= 400 ? "" : answer.toString("UTF-8");
        } finally {
            // Runs on every exit from post once the connection is open, including on exceptions.
            connection.disconnect();
        }
    }

    /**
     * Data length takes priority over the file, mirroring what post streams; a null part counts 0.
     */
    private static int fileLength(FormFile file) {
        if (file == null) {
            return 0;
        }
        if (file.getData() != null) {
            return file.getData().length;
        }
        File f = file.getFile();
        // File.length gives 0 for a file that does not exist.
        return f != null ? (int) f.length() : 0;
    }

    /**
     * Does nothing without a callback; otherwise the counts are captured as final values and
     * delivered on the main thread in the order they were posted.
     */
    private static void postProgress(final UploadCallback callback, Handler mainHandler, final int progress, final int total) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(progress, total);
            }
        });
    }

    /**
     * Header and field text is encoded as UTF-8, the charset declared for the text parts.
     */
    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
