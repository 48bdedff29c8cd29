/*
 * Update prompt from gus_view_dialog_update whose button opens the update address in an outside
 * app. The tips view is found in onCreate on the first show(), so setUpdateMsg must follow show();
 * setUpdateUrl only stores a string and works at any time. The dialog cannot be cancelled, and the
 * button does not dismiss it.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * 更新提示窗口：按钮用浏览器打开更新地址。地址和说明在 show() 之后设置
 */
public class GameUSDKUpdateDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private TextView tipsText;

    /**
     * Null until setUpdateUrl is called; read only when the button is clicked.
     */
    private String mUpdateUrl;

    public GameUSDKUpdateDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_update"), null, false);
        tipsText = (TextView) findView("sq_sdk_update_text_tips");
        findView("btn_ok").setOnClickListener(this);
        setContentView(rootView);
        // No update type arrives from the server, so the update is treated as forced.
        setCanceledOnTouchOutside(false);
        // Together with onClick never calling dismiss, this leaves the prompt on screen after the
        // address opens.
        setCancelable(false);
    }

    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(getContext(), res));
    }

    public void setUpdateUrl(String updateUrl) {
        mUpdateUrl = updateUrl;
    }

    public void setUpdateMsg(String updateMsg) {
        tipsText.setText(updateMsg);
    }

    @Override
    public void onClick(View v) {
        try {
            // Any exception, such as ActivityNotFoundException when no app handles the address, is
            // caught and printed, and the dialog stays open.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUpdateUrl));
            // Needed to start an activity when the dialog's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            // no app to open the address
            e.printStackTrace();
        }
    }
}
