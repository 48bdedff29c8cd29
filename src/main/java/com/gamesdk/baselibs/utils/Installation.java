/*
 * Gives this app install a random id that lasts across launches. The first call writes a random
 * UUID to a file in the app's files directory, and the file is read back once per process and
 * cached in sID. id is synchronized, so concurrent first calls cannot both write the file.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Random id of this installation, kept in the file INSTALLATION of the files directory.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Cached for the whole process; null until the first call to id.
     */
    private static String sID = null;

    private Installation() {
    }

    public static synchronized String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                // unreadable files dir: keep an id for this process only
                Logger.e("Installation id file failed: " + e);
                // This fallback id is not written anywhere, so the next process tries the file
                // again and may get a different value.
                sID = UUID.randomUUID().toString();
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws Exception {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        try {
            // The whole file is read. A UUID string is 36 bytes, so the int cast cannot overflow
            // for a file written by this code.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes, Charset.forName("UTF-8"));
        } finally {
            f.close();
        }
    }

    private static void writeInstallationFile(File installation) throws Exception {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(UUID.randomUUID().toString().getBytes(Charset.forName("UTF-8")));
        } finally {
            out.close();
        }
    }
}
