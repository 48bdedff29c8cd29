/*
 * Loads a bitmap for a URL from a map keyed by the URL's MD5, then from a disk file of that name.
 * Otherwise it starts a download on a shared two-thread pool that saves the image to disk. A
 * downloaded image reaches the caller only through a later load, which finds the saved file and
 * puts it into the map.
 */
package com.game.usdk.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DigestUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片的加载类<br>
 */
public class ImageUtils {
    private static ImageUtils instance;
    private int MAX_CACHE_IMG_SIZE_M = 30;
    private String IMAGE_CACHE_PATH = Environment.getDownloadCacheDirectory().getPath() + "/mcsdk/";
    /**
     * Bitmaps loaded from disk, by the URL's MD5.
     */
    private HashMap<String, Bitmap> imgs;
    private ExecutorService threadPool;

    private FileUtils fileUtils;

    private ImageUtils(Context context) {
        imgs = new HashMap<String, Bitmap>();

        fileUtils = new FileUtils(context);
    }

    /**
     * Synchronized, so only one instance is built; the first caller's context supplies the file
     * helper.
     */
    public synchronized static ImageUtils getInstance(Context context) {
        if (null == instance) {
            instance = new ImageUtils(context);
        }

        return instance;
    }

    /**
     * 先从内存缓存和本地文件加载图片，如果失败，网络下载
     *
     * @param url
     * @return
     */
    public Bitmap load(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {

            String urlMd5 = DigestUtil.md5(url);
            LoggerU.i("image load url:" + url + ", md5:" + urlMd5);

            // A key mapped to null is treated as a miss.
            if (null != imgs && imgs.containsKey(urlMd5) && null != imgs.get(urlMd5)) {
                return imgs.get(urlMd5);
            } else {
                // Any existing file counts, even an empty one; if it decodes to null the method
                // falls through to download.
                if (fileUtils.isFileExists(urlMd5)) {
                    Bitmap bm = fileUtils.getBitmap(urlMd5);
                    if (null != bm) {
                        imgs.put(urlMd5, bm);
                        return bm;
                    }
                }
            }

        }

        return download(url);
    }

    public synchronized ExecutorService getThreadPool() {
        // One two-thread pool, created on first use and shared by every download.
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(2);
        }
        return threadPool;
    }

    /**
     * 异步下载url的bitmap对象
     *
     * @param imgUrl
     * @return
     */
    public Bitmap download(final String imgUrl) {

        final String imgUrl_md5 = DigestUtil.md5(imgUrl);

        // The one-slot array lets the anonymous Runnable write the result; the method returns
        // without waiting for the task to run.
        final Bitmap[] bitmap = new Bitmap[1];

        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                bitmap[0] = getBitmapFromUrl(imgUrl);
                try {
                    fileUtils.saveBitmap(imgUrl_md5, bitmap[0]);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        return bitmap[0];
    }

    /**
     * 根据网络地址下载图片
     *
     * @param url
     * @return
     */
    private Bitmap getBitmapFromUrl(String url) {
        Bitmap bm = null;
        HttpURLConnection conn = null;
        try {
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            // No status check here: HttpURLConnection throws when the body stream is opened for a
            // status of 400 or more, and that exception, a timeout or a bad URL is caught and
            // yields null.
            bm = BitmapFactory.decodeStream(conn.getInputStream());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return bm;
    }
}
