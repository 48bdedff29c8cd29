/*
 * Inflates a background image with OK and close buttons, uses a style without a background, and
 * turns off closing by back key. setGiftAuthModel picks one of two background drawables for the
 * same layout. OK and close each dismiss and then call onConform or onCancel on the listener, when
 * one is set.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gamesdk.baselibs.utils.ResourceMan;

//实名认证福利提示弹窗
public class SQGiftTipsAuthDialog extends BaseDialog implements View.OnClickListener
{

    private View rootView;
    private ImageView bgView;
    private View okView;
    private View closeView;

    private DialogCallback dismissListn;

    public SQGiftTipsAuthDialog(Context context) {
        // Passes its own style instead of the default one from BaseDialog.
        super(context, ResourceMan.getStyleId(context, "sq_h5_sdk_dialog_style_nobg"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCancelable(false);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_dialog_gift_tips_auth"),
                null, false);
        bgView = (ImageView) findView("img_dialog_bg");
        okView = findView("img_dialog_ok");
        closeView = findView("img_dialog_close");
        okView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Resolves the id by name inside rootView, so it works only after initView has inflated it.
     */
    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    /**
     * True shows the gift background, false the coupon one. Called once the dialog is shown.
     */
    public void setGiftAuthModel(boolean isGift) {
        // bgView exists only after onCreate, which is why this has to follow show.
        bgView.setImageResource(ResourceMan.getDrawableId(getContext(),
                isGift ? "sq_h5_sdk_gift_tips_auth_bg" : "sq_h5_sdk_coupon_tips_auth_bg"));
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback, so the caller can open the real-name dialog.
        if (v == okView) {
            dismiss();
            // A missing listener is allowed; the dialog still closes.
            if (dismissListn != null) {
                dismissListn.onConform();
            }
        } else if (v == closeView) {
            dismiss();
            if (dismissListn != null) {
                dismissListn.onCancel();
            }
        }
    }

    public void setDismissListn(DialogCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public interface DialogCallback {
        void onConform();

        void onCancel();
    }
}
