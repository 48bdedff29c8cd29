/*
 * Two-button message dialog built from the gus_view_dialog_common layout. Its views are looked up
 * in onCreate, which Android runs on the first show(), so setTitle, setMessage and the button
 * setters work only after show(); before that the view fields are still null.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * 通用提示窗口：标题、信息和两个按钮。文字和按钮在 show() 之后设置
 */
public class GameUSDKCommonDialog extends Dialog {
    private View rootView;
    private TextView titleText;
    private TextView msgText;
    private Button button1;
    private Button button2;

    public GameUSDKCommonDialog(Context context) {
        // The theme is resolved by name through ResUtil instead of a generated R id.
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, and the views are found in rootView before setContentView
        // attaches it to the window.
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_common"), null, false);
        titleText = (TextView) findView("text_dialog_title");
        msgText = (TextView) findView("text_dialog_msg");
        button1 = (Button) findView("btn_1");
        button2 = (Button) findView("btn_2");
        setContentView(rootView);
    }

    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(getContext(), res));
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
     * to the layout's title view, not the window title.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setMessage(String message) {
        msgText.setText(message);
    }

    /**
     * A null text hides the button.
     */
    public void setButton1(String text, View.OnClickListener listener) {
        applyButton(button1, text, listener);
    }

    public void setButton2(String text, View.OnClickListener listener) {
        applyButton(button2, text, listener);
    }

    /**
     * A non-null text makes the button visible again, so a button hidden by an earlier null call
     * comes back; an empty string keeps a visible button with no label.
     */
    private static void applyButton(Button button, String text, View.OnClickListener listener) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
