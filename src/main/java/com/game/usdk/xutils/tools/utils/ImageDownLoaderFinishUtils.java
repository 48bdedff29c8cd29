/*
 * Shows the outcome of an image save. A null context does nothing, and an empty path shows a toast
 * asking the user to enable storage permission. Otherwise a toast shows the saved path and, when
 * isNotify is set, the media scanner is asked to index the file as a JPEG.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.File;

public class ImageDownLoaderFinishUtils {

    public static void finish(Context context, final String url, boolean isNotify) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            CommonUtils.showToast(context, "图片保存失败，请开启[存储权限]后重试!");
        } else {
            LoggerU.d("onImageLoaded ，url：" + url);
            try {
                CommonUtils.showToast(context, "图片已保存:\n" + url);
                //保存图片后通知媒体库扫描更新
                String fileName= url.substring(url.lastIndexOf(File.separator));
                LoggerU.d("onImageLoaded ，fileName：" + fileName);
                if(isNotify){
                    // The scan is asynchronous, and its callback only logs the scanned path.
                    MediaScannerConnection.scanFile(
                            context,
                            new String[]{url},
                            new String[]{"image/jpeg"},
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    LoggerU.d("onScanCompleted ，fileName：" + path);
                                }
                            }
                    );
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
