package com.gamesdk.baselibs.images;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads small text files (flag files dropped by testers).
 */
public class FileUtils {

    /**
     * Trimmed content of fileName in the external storage root, else of assets/fileName;
     * "" when neither exists.
     */
    public static String readFile(Context context, String fileName) throws Exception {
        // External storage is checked first, so a file there overrides the bundled asset.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // A directory or unreadable file falls through to assets.
        if (file.isFile() && file.canRead()) {
            return readAll(new FileInputStream(file)).trim();
        }
        InputStream in;
        try {
            in = context.getAssets().open(fileName);
        } catch (Exception e) {
            // Only a missing asset gives ""; read errors after opening are thrown.
            return "";
        }
        return readAll(in).trim();
    }

    /**
     * The whole stream as UTF-8 text; the stream is closed.
     */
    public static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // read may fill fewer than 1024 bytes, so only n are copied; -1 marks the end.
            while ((n = in.read(b)) != -1) {
                buffer.write(b, 0, n);
            }
            return new String(buffer.toByteArray(), "UTF-8");
        } finally {
            // Closed on success and failure, so callers must not close or reuse the stream.
            in.close();
        }
    }
}
