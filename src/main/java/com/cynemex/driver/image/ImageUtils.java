/*
 * Reads a whole file into a byte array, for images to be uploaded.
 */
package com.cynemex.driver.image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads image files for upload.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * All bytes of the file.
     */
    public static byte[] readBytes(File file) throws IOException {
        // The output buffer starts at the file's length (at least 32 bytes), so a typical file
        // fits without regrowing; the loop still reads until end of stream.
        try (InputStream in = new FileInputStream(file);
             ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
