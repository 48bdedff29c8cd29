package com.gamesdk.baselibs.network;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Loading dialog shown while a request runs. Uses the layout sdk_baselibs_progressdialog_layout,
 * whose ImageView iv_loading shows the animation sdk_baselibs_progress_anim; a plain ProgressBar
 * when the layout is missing.
 */
public class SDKProgressDialog extends Dialog {

    private AnimationDrawable animation;

    public SDKProgressDialog(Context context) {
        this(context, ResourceMan.getStyleId(context, "sdk_baselibs_progress_dialog_style"));
    }

    public SDKProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View content = null;
        int layoutId = ResourceMan.getLayoutId(context, "sdk_baselibs_progressdialog_layout");
        if (layoutId != 0) {
            content = getLayoutInflater().inflate(layoutId, null);
            int viewId = ResourceMan.getResourceId(context, "iv_loading");
            View loadingView = viewId == 0 ? null : content.findViewById(viewId);
            int animId = ResourceMan.getDrawableId(context, "sdk_baselibs_progress_anim");
            if (loadingView instanceof ImageView && animId != 0) {
                Drawable drawable = context.getResources().getDrawable(animId);
                ((ImageView) loadingView).setImageDrawable(drawable);
                if (drawable instanceof AnimationDrawable) {
                    animation = (AnimationDrawable) drawable;
                }
                int widthId = ResourceMan.getDimenId(context, "sdk_baselibs_progress_loading_view_width");
                int heightId = ResourceMan.getDimenId(context, "sdk_baselibs_progress_loading_view_height");
                ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
                if (lp != null && widthId != 0 && heightId != 0) {
                    lp.width = context.getResources().getDimensionPixelSize(widthId);
                    lp.height = context.getResources().getDimensionPixelSize(heightId);
                    loadingView.setLayoutParams(lp);
                }
            }
        }
        if (content == null) {
            content = new ProgressBar(context);
        }
        setContentView(content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    protected void onStop() {
        if (animation != null) {
            animation.stop();
        }
        super.onStop();
    }
}
