/*
 * Streams a file as Base64 in pieces. open must be called first to bind a FileInputStream. After
 * that, each readBase64Chunk call reads up to 24576 bytes and returns them encoded. It returns
 * null at end of file or on a read error, closing the stream in both cases.
 */
package com.cynemex.driver.image;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ChunkedBase64Reader {
    private InputStream inputStream;
    /**
     * 24576 is a multiple of 3 (8192 groups of 3 bytes), so a full read encodes with no '='
     * padding.
     */
    private byte[] buffer = new byte[24576];

    public ChunkedBase64Reader() {
    }

    private void closeStream() {
        try {
            this.inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void open(File file) throws FileNotFoundException {
        this.inputStream = new FileInputStream(file);
    }

    public byte[] readBase64Chunk() {
        byte[] byteBuffer;
        try {
            int i = this.inputStream.read(this.buffer);
            if (i == -1) {
                this.closeStream();
                byteBuffer = null;
                return byteBuffer;
            }

            byteBuffer = Base64.encode(this.buffer, 0, i, 0);
        } catch (IOException e) {
            this.closeStream();
            e.printStackTrace();
            byteBuffer = null;
            return byteBuffer;
        }

        return byteBuffer;
    }
}
