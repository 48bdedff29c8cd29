package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * 通用提示窗口：标题、信息和两个按钮
 */
public class GameUSDKCommonDialog extends Dialog {
    private View rootView;
    private TextView titleText;
    private TextView msgText;
    private Button button1;
    private Button button2;

    // Callers set the texts after show() and may reuse the dialog, so the values are kept and
    // applied again when the views are created.
    private String mTitle;
    private String mMessage;
    private String mButton1Text;
    private View.OnClickListener mButton1Listener;
    private String mButton2Text;
    private View.OnClickListener mButton2Listener;

    public View getRootView() {
        return rootView;
    }

    public GameUSDKCommonDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_common"), null, false);
        titleText = (TextView) findView("text_dialog_title");
        msgText = (TextView) findView("text_dialog_msg");
        button1 = (Button) findView("btn_1");
        button2 = (Button) findView("btn_2");
        setTitle(mTitle);
        setMessage(mMessage);
        setButton1(mButton1Text, mButton1Listener);
        setButton2(mButton2Text, mButton2Listener);
    }

    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(getContext(), res));
    }

    public void setTitle(String title) {
        mTitle = title;
        if (titleText != null) {
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleText.setText(title);
        }
    }

    public void setMessage(String message) {
        mMessage = message;
        if (msgText != null) {
            msgText.setText(message);
        }
    }

    /**
     * A null text hides the button. A null listener makes the button just close the dialog.
     */
    public void setButton1(String text, View.OnClickListener listener) {
        mButton1Text = text;
        mButton1Listener = listener;
        applyButton(button1, text, listener);
    }

    public void setButton2(String text, View.OnClickListener listener) {
        mButton2Text = text;
        mButton2Listener = listener;
        applyButton(button2, text, listener);
    }

    private void applyButton(Button button, String text, final View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        if (text == null) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
