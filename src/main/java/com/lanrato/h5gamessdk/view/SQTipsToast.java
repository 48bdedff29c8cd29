package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.gamesdk.baselibs.utils.ResourceMan;

//优惠券发放提示
public class SQTipsToast
{

    private static final String TEXT_COUPON_TIPS = "优惠券已发放至您的账户";

    /**
     * Shows the coupon tips image in the middle of the screen, on the main thread. Without the
     * image resource the tips text is shown instead.
     */
    public static void show(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int drawableId = ResourceMan.getDrawableId(context, "sq_h5_sdk_coupon_tips");
                Toast toast;
                if (drawableId == 0) {
                    toast = Toast.makeText(context, TEXT_COUPON_TIPS, Toast.LENGTH_LONG);
                } else {
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(drawableId);
                    imageView.setContentDescription(TEXT_COUPON_TIPS);
                    toast = new Toast(context);
                    toast.setView(imageView);
                    toast.setDuration(Toast.LENGTH_LONG);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
