/*
 * Inflates a notice layout with a greeting, a scrolling content text and close and OK buttons,
 * either of which only dismisses. The message is set after show through setNoticeMsg, since the
 * text view exists only after onCreate.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;

//公告弹窗
public class SQNoticeDialog extends BaseDialog implements View.OnClickListener
{

    private View rootView;
    private TextView dearPlayerText;
    private TextView contentText;
    private View closeView;
    private View okView;

    public SQNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        // Only outside touches are blocked; cancelable stays at its default, so the back key still
        // closes the dialog.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_dialog_notice"),
                null, false);
        dearPlayerText = (TextView) findView("tv_dear_player");
        contentText = (TextView) findView("tv_content");
        closeView = findView("img_dialog_close");
        okView = findView("btn_ok");
        closeView.setOnClickListener(this);
        okView.setOnClickListener(this);
        dearPlayerText.setText(ResourceMan.getStringId(getContext(), "sq_h5_sdk_dear_player"));
        // Lets the text view scroll long notices within its own bounds.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    /**
     * The message is HTML text from the init config. Called once the dialog is shown.
     */
    public void setNoticeMsg(String msg) {
        // Html.fromHtml turns the tags into styled spans, so markup is rendered rather than shown
        // as text.
        contentText.setText(Html.fromHtml(msg));
    }

    @Override
    public void onClick(View v) {
        if (v == closeView || v == okView) {
            dismiss();
        }
    }
}
