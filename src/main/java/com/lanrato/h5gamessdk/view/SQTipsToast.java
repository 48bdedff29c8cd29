package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.gamesdk.baselibs.utils.ResourceMan;

//优惠券发放提示
public class SQTipsToast
{

    private static final String TEXT_COUPON_TIPS = "优惠券已发放至您的账户";

    /**
     * Shows the coupon tips image in the middle of the screen. Called on the main thread.
     */
    public static void show(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(ResourceMan.getDrawableId(context, "sq_h5_sdk_coupon_tips"));
        // The coupon text is only the content description; the drawable carries what is seen.
        imageView.setContentDescription(TEXT_COUPON_TIPS);
        // A custom-view Toast shows the image with no text of its own.
        Toast toast = new Toast(context);
        toast.setView(imageView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
