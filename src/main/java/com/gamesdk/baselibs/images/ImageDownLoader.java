/*
 * Fetches an image with HTTP GET on a two-thread pool and decodes it to a Bitmap. It then writes
 * the image as a JPEG at quality 100 into the first writable of three folders and asks the media
 * scanner to index it. Finally it calls the listener on the main thread with the bitmap and the
 * file path. A failure in download, decode or save only logs and ends the task, so the listener
 * hears nothing then.
 */
package com.gamesdk.baselibs.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an image and saves it as a JPEG in the pictures folder (保存图片).
 */
public class ImageDownLoader {

    private static final String TAG = "ImageDownLoader";
    private static volatile ImageDownLoader instance;

    private final Context context;
    /**
     * At most two downloads run at once; further calls wait in the pool's queue.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(2);

    /** Called on the main thread once the image is saved. */
    public interface OnImageLoaderListener {
        void onImageLoaded(Bitmap bitmap, String filePath);
    }

    private ImageDownLoader(Context context) {
        // Keeping the application context rather than the given one lets this long-lived singleton
        // hold no reference to an activity.
        this.context = context.getApplicationContext();
    }

    /** Only the context of the first call is used. */
    public static ImageDownLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageDownLoader.class) {
                if (instance == null) {
                    instance = new ImageDownLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Downloads and saves the image in the background. The listener is called only on success.
     */
    public void downloadImage(final String url, final OnImageLoaderListener listener) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmapFromUrl(url);
                if (bitmap == null) {
                    return;
                }
                // Hashing the URL together with the current time gives a new file name on each
                // call, so saving the same URL twice does not overwrite the earlier file.
                String name = CommonUtils.getMd5EncryptionStr(url + "-" + System.currentTimeMillis()) + ".jpg";
                final String filePath = saveBitmap(name, bitmap);
                if (filePath == null) {
                    return;
                }
                // The Handler is created on the worker thread but bound to the main looper, so the
                // listener runs on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoaded(bitmap, filePath);
                    }
                });
            }
        });
    }

    private Bitmap getBitmapFromUrl(String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setDoInput(true);
            con.setInstanceFollowRedirects(true);
            con.setRequestMethod("GET");
            int code = con.getResponseCode();
            // Only 2xx replies are decoded; decodeStream returns null for data that is not an
            // image, and downloadImage treats that like a failed download.
            if (code >= 200 && code < 300) {
                return BitmapFactory.decodeStream(con.getInputStream());
            }
            Logger.printErrorLog(TAG, "download failed, url:" + url + ", code:" + code);
        } catch (Exception e) {
            Logger.printErrorLog(TAG, "download failed, url:" + url + ", " + e);
        } finally {
            if (con != null) {
                // disconnect runs after decoding has read the stream, since the return value is
                // computed before finally executes.
                con.disconnect();
            }
        }
        return null;
    }

    /**
     * Saves to Pictures/<package> of the shared storage, else to the app's own pictures folder,
     * else to its files folder. Returns the path, or null when nothing could be written.
     */
    private String saveBitmap(String name, Bitmap bitmap) {
        // getExternalFilesDir can return null when shared storage is unavailable, and the loop
        // skips null entries.
        File[] dirs = new File[]{
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getPackageName()),
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                context.getFilesDir()
        };
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            File file = new File(dir, name);
            FileOutputStream out = null;
            try {
                // An exception anywhere in this block, such as a refused write to shared storage,
                // is logged and the loop moves on to the next folder.
                if (!dir.exists() && !dir.mkdirs()) {
                    continue;
                }
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                String path = file.getAbsolutePath();
                // The scan is started but not awaited; the path is returned at once.
                MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                return path;
            } catch (Exception e) {
                Logger.printErrorLog(TAG, "save image to " + dir + " failed: " + e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return null;
    }
}
