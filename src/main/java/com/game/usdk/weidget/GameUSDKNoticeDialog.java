package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * 公告窗口
 */
public class GameUSDKNoticeDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private TextView titleText;
    private TextView msgText;
    private View okView;
    private View closeView;

    private String mTitle;
    private String mNoticeMsg;

    public View getRootView() {
        return rootView;
    }

    public GameUSDKNoticeDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_notice"), null, false);
        titleText = (TextView) findView("text_dialog_title");
        msgText = (TextView) findView("text_dialog_msg");
        okView = findView("btn_ok");
        closeView = findView("img_dialog_close");
        okView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        msgText.setMovementMethod(ScrollingMovementMethod.getInstance());
        setTitle(mTitle);
        setNoticeMsg(mNoticeMsg);
    }

    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(getContext(), res));
    }

    public void setTitle(String title) {
        mTitle = title;
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * The notice may hold HTML tags.
     */
    public void setNoticeMsg(String msg) {
        mNoticeMsg = msg;
        if (msgText != null) {
            msgText.setText(TextUtils.isEmpty(msg) ? "" : Html.fromHtml(msg));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okView || v == closeView) {
            dismiss();
        }
    }
}
