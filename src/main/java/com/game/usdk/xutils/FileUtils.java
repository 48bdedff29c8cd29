/*
 * Saves, checks and reads JPEG images named <name>.jpg in a folder for this package under the
 * public Pictures directory. The folder path is worked out once in the constructor. saveBitmap
 * creates the folder when needed and reports failure with "" or an IOException, while the read
 * methods return whatever File and BitmapFactory give for a missing file.
 */
package com.game.usdk.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件存取，文件放在外部存储的 Pictures/<包名>/ 目录下，名为 <name>.jpg
 */
public class FileUtils {
    private final File imageDir;

    public FileUtils(Context context) {
        imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getPackageName());
    }

    private File getFile(String name) {
        return new File(imageDir, name + ".jpg");
    }

    public boolean isFileExists(String name) {
        return getFile(name).exists();
    }

    /**
     * File.length gives 0 for a missing file, so 0 does not tell an empty file from an absent one.
     */
    public long getFileSize(String name) {
        return getFile(name).length();
    }

    public Bitmap getBitmap(String name) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(getFile(name).getAbsolutePath());
    }

    /**
     * 保存为 JPEG，返回文件绝对路径；图片为空或外部存储不可用时返回 ""
     */
    public String saveBitmap(String name, Bitmap bitmap) throws IOException {
        if (bitmap == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        // mkdirs returning false on a folder that still does not exist ends the save with "".
        if (!imageDir.exists() && !imageDir.mkdirs()) {
            return "";
        }
        File file = getFile(name);
        // A file that cannot be opened throws out of the method instead of returning "".
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            // In a finally block so the stream is closed even if compress or flush throws.
            out.close();
        }
        return file.getAbsolutePath();
    }
}
