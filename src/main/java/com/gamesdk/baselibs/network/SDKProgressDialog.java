/*
 * Modal loading dialog whose style, layout, view, animation and sizes are all looked up by
 * resource name through ResourceMan at run time, so the host app must ship every named resource.
 * onCreate builds the view and stores the AnimationDrawable, which onStart starts and onStop
 * stops. onStart relies on onCreate having run first, which the normal Dialog show sequence
 * provides.
 */
package com.gamesdk.baselibs.network;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Loading dialog shown while a request runs. Uses the layout sdk_baselibs_progressdialog_layout,
 * whose ImageView iv_loading shows the animation sdk_baselibs_progress_anim.
 */
public class SDKProgressDialog extends Dialog {

    private AnimationDrawable animation;

    public SDKProgressDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, "sdk_baselibs_progress_dialog_style"));
        // The back key and outside touches cannot close it, so the code that shows it must dismiss
        // it when the request ends.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        View content = getLayoutInflater().inflate(
                ResourceMan.getLayoutId(context, "sdk_baselibs_progressdialog_layout"), null);
        ImageView loadingView = (ImageView) content.findViewById(ResourceMan.getResourceId(context, "iv_loading"));
        // The cast requires the drawable to be an animation-list; any other drawable type throws
        // ClassCastException here.
        animation = (AnimationDrawable) context.getResources().getDrawable(
                ResourceMan.getDrawableId(context, "sdk_baselibs_progress_anim"));
        loadingView.setImageDrawable(animation);
        // Width and height come from dimension resources and override whatever the layout declares
        // for iv_loading.
        ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
        lp.width = context.getResources().getDimensionPixelSize(
                ResourceMan.getDimenId(context, "sdk_baselibs_progress_loading_view_width"));
        lp.height = context.getResources().getDimensionPixelSize(
                ResourceMan.getDimenId(context, "sdk_baselibs_progress_loading_view_height"));
        loadingView.setLayoutParams(lp);
        setContentView(content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        animation.start();
    }

    @Override
    protected void onStop() {
        // Stopping here matches the start in onStart, so each show and hide runs the frame
        // animation only while the dialog is visible.
        animation.stop();
        super.onStop();
    }
}
