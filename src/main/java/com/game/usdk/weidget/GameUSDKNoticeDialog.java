/*
 * Notice dialog from the gus_view_dialog_notice layout whose message can scroll and hold HTML.
 * Views are found in onCreate, which runs on the first show(), so setTitle and setNoticeMsg must
 * follow show(). Both the OK button and the close image dismiss it.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * 公告窗口，标题和内容在 show() 之后设置
 */
public class GameUSDKNoticeDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private TextView titleText;
    private TextView msgText;

    public GameUSDKNoticeDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_notice"), null, false);
        titleText = (TextView) findView("text_dialog_title");
        msgText = (TextView) findView("text_dialog_msg");
        // Without a movement method, text longer than the view is cut off instead of scrolling
        // inside it.
        msgText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // OK and close both just close the notice.
        findView("btn_ok").setOnClickListener(this);
        findView("img_dialog_close").setOnClickListener(this);
        setContentView(rootView);
        // Outside touches are ignored, but setCancelable is left at its default, so the back key
        // still closes the notice.
        setCanceledOnTouchOutside(false);
    }

    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(getContext(), res));
    }

    /**
     * Takes the String overload, so the layout's title view is set, not the window title.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The notice may hold HTML tags.
     */
    public void setNoticeMsg(String msg) {
        // Tags are rendered as styled text instead of shown literally, so <b>New</b> shows New in
        // bold.
        msgText.setText(Html.fromHtml(msg));
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
