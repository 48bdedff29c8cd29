/*
 * Loads bitmaps for URLs through three tiers: an LruCache in memory, a file on disk named by the
 * URL's MD5, and then an HTTP GET on a shared two-thread pool. A memory or disk hit is returned at
 * once from load. A network fetch returns null and later passes the bitmap and saved file path to
 * a listener on the calling thread's Looper, after writing the file; the memory cache is filled
 * after that message is sent. One lazily built instance holds the cache, the pool and the file
 * helper. cancelTask discards the pool, so the next download builds a new one.
 */
package com.game.usdk.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DigestUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownLoader {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile ImageDownLoader instance;
    // 使用LruCache构建图片内存缓存
    private LruCache<String, Bitmap> mMemoryCache;
    private ExecutorService mImageThreadPool = null;

    private FileUtils fileUtils;

    /**
     * The first caller must pass a non-null context: the cache and the file helper are created
     * only in that case, and the instance is built just once.
     */
    private ImageDownLoader(Context context) {
        if (context != null) {
            // 初始化操作,构建缓存大小
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            // Both values are in bytes, matching sizeOf below: with a 256 MB heap limit the cache
            // holds 32 MB, and a 100x100 ARGB_8888 bitmap (400 row bytes times 100 rows) counts as
            // 40,000.
            int cacheSize = maxMemory / 8;
            // 给LruCache分配1/8
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // 返回bitmap占用的内存
                    return value.getRowBytes() * value.getHeight();
                }
            };

            fileUtils = new FileUtils(context);
        }
    }

    /**
     * The context of the first call builds the instance; contexts passed later are ignored.
     */
    public static ImageDownLoader getInstance(Context context) {
        if (instance == null) {
            /*加同步安全*/
            synchronized (ImageDownLoader.class) {
                /*双重判空*/
                if (instance == null) {
                    instance = new ImageDownLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取线程池，用于图片加载
     *
     * @return
     */
    public ExecutorService getThreadPool() {
        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    mImageThreadPool = Executors.newFixedThreadPool(2);
                }
            }
        }
        return mImageThreadPool;
    }

    /**
     * @param key    图片url，缓存键为它的md5
     * @param bitmap
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Stored under md5(key), the key getBitmapFromMemCache looks up. Null bitmaps are never
        // stored.
        if (getBitmapFromMemCache(key) == null) {
            if (bitmap != null)
                mMemoryCache.put(DigestUtil.md5(key), bitmap);
        }
    }

    /**
     * 根据url的md5从内存缓存中获取图片
     *
     * @param url
     * @return
     */
    public Bitmap getBitmapFromMemCache(String url) {
        return mMemoryCache.get(DigestUtil.md5(url));
    }

    /**
     * 下载网络图片并回调结果
     *
     * @param url      图片路径
     * @param listener 图片加载监听器
     * @return 始终为null，结果通过监听器回调
     */
    public Bitmap downloadImage(final String url, final OnImageLoaderListener listener) {

        // The file is named by the URL's MD5, the name load() checks on disk, so a repeated
        // download of one URL overwrites its file.
        final String urlMd5 = DigestUtil.md5(url);

        // 在Handler所在线程回调结果
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (listener != null) {
                    // The message carries the file path of its own request; it is null when
                    // saving failed.
                    listener.onImageLoaded((Bitmap) msg.obj, msg.getData().getString("filePath"));
                }
            }
        };

        // The fetch, save, message and cache insert all run on a pool thread, so this method
        // returns before any of them happens.
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                // Null when the request fails, the status is not 2xx or the body does not decode.
                Bitmap bitmap = getBitmapFromUrl(url);
                Message message = handler.obtainMessage();
                message.obj = bitmap;
                try {
                    message.getData().putString("filePath", fileUtils.saveBitmap(urlMd5, bitmap));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 通知结果，保存失败时也通知
                handler.sendMessage(message);

                // 添加到内存中
                addBitmapToMemoryCache(url, bitmap);
            }
        });

        return null;
    }

    /**
     * Without a listener a miss still downloads, saves and caches the image but notifies nobody; a
     * later call can then hit memory or disk.
     */
    public Bitmap load(String url) {
        return load(url, null);
    }

    public Bitmap load(String url, OnImageLoaderListener listener) {
        Bitmap bitmap = null;
        // A null or empty URL returns null without touching either cache.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {

            bitmap = getBitmapFromMemCache(url);
            if (bitmap == null) {

                // A disk hit counts only when the file, named by the URL's MD5, is non-empty. A
                // zero-length file falls through to the network.
                String urlMd5 = DigestUtil.md5(url);
                if (fileUtils.isFileExists(urlMd5) && fileUtils.getFileSize(urlMd5) != 0) {
                    bitmap = fileUtils.getBitmap(urlMd5);
                    addBitmapToMemoryCache(url, bitmap);
                } else {
                    // 下载网络图片并回调
                    bitmap = downloadImage(url, listener);
                }

            }
        }

        return bitmap;
    }

    /**
     * 根据网络地址下载图片
     *
     * @param url
     * @return
     */
    private Bitmap getBitmapFromUrl(String url) {
        HttpURLConnection con = null;
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            con = (HttpURLConnection) imageUrl.openConnection();
            // Connecting and reading each give up after ten seconds.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setDoInput(true);
            con.setInstanceFollowRedirects(true);
            con.setRequestMethod("GET");

            LoggerU.i("url:" + url + ", getResponseCode:" + con.getResponseCode());
            // Only 2xx responses are decoded; for other codes the error body is read just to be
            // logged and null is returned.
            if (con.getResponseCode() >= 200 && con.getResponseCode() < 300) {
                bitmap = BitmapFactory.decodeStream(con.getInputStream());
            } else {
                LoggerU.i("url:" + url + ", getResponseCode:" + con.getResponseCode() + ",content:" + convertToString(con.getErrorStream()));
            }

        } catch (Exception e) {
            // Any failure, including a malformed URL or a timeout, leaves bitmap null.
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * 图片检索/加载的监听器
     */
    public interface OnImageLoaderListener {
        /**
         * The second argument receives the saved file path from downloadImage, not the URL, and is
         * null when saving threw.
         */
        void onImageLoaded(Bitmap bitmap, String url);
    }

    /**
     * 取消正在下载的任务
     */
    public synchronized void cancelTask() {
        if (mImageThreadPool != null) {
            // shutdownNow interrupts running downloads and drops queued ones; clearing the field
            // lets getThreadPool build a fresh pool on the next download.
            mImageThreadPool.shutdownNow();
            mImageThreadPool = null;
        }
    }

    /**
     * Reads the stream in 4 KiB chunks, decoding each chunk with the platform default charset, and
     * closes it afterwards; a null stream yields the text "NULL".
     */
    private String convertToString(InputStream inputStream) {

        if (inputStream == null) {
            return "NULL";
        }

        StringBuilder result = new StringBuilder();

        try {
            byte[] b = new byte[4 * 1024];
            for (int n; (n = inputStream.read(b)) != -1; ) {
                result.append(new String(b, 0, n));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }
}
