/*
 * Builds a non-cancelable dialog from an inflated layout, fills in the account and password with
 * two-colour labels, and renders the account card into a bitmap that is stored through MediaStore.
 * showDialog creates the views that setAccountInfo and setTipsState use, so it has to be called
 * before them; because all three post to one main-looper Handler, the order of the calls is the
 * order in which they run. The result of the save then chooses the tip text and colour.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Shows a new account and its password, saves a picture of them to the gallery and says whether
 * that worked. Callers may be on any thread: every call is posted to the main looper in order.
 */
public class AccountImageDialog
{

    private static final String TAG = "AccountImageDialog";

    private static final int TIPS_STATE_SAVE = 1;//截图保存

    private static final String TEXT_LABEL_ACCOUNT = "账号：";
    private static final String TEXT_LABEL_PWD = "密码：";
    private static final String TEXT_TIPS_SAVED = "账号密码已截图保存至相册，请妥善保管";
    private static final String TEXT_TIPS_FAIL = "截图保存失败，请手动截图保存";

    private final Context context;
    /**
     * Every public method posts its work here, so view access happens on the main thread in the
     * order of the calls.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BaseDialog dialog;
    private View rootView;
    private View accountInfoView;
    private TextView accountText;
    private TextView pwdText;
    private TextView tipsText;

    public AccountImageDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dialog = new BaseDialog(context);
                rootView = LayoutInflater.from(context).inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_dialog_save_account"),
                        null, false);
                accountInfoView = findView("layout_account_info");
                accountText = (TextView) findView("text_save_account_account");
                pwdText = (TextView) findView("text_save_account_pwd");
                tipsText = (TextView) findView("tv_dialog_msg");
                // The button only dismisses and reports nothing back; with setCancelable(false)
                // below, it is the only way for the user to close this dialog.
                findView("btn_ok").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(rootView);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Resolves the id by name inside rootView, so it works only after showDialog's runnable has
     * inflated rootView.
     */
    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(context, res));
    }

    public void setAccountInfo(final String account, final String pwd) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // accountText exists only if showDialog was called earlier, so this runnable must
                // run after that one.
                accountText.setText(labelled(TEXT_LABEL_ACCOUNT, account));
                pwdText.setText(labelled(TEXT_LABEL_PWD, pwd));
            }
        });
    }

    /**
     * Joins label and value into one string and colours the label range [0, label.length()) one
     * way and the rest another; for label "账号：" (3 chars) and value "abc" the text has 6 chars,
     * coloured over 0–3 and 3–6. A null value is shown as the label alone.
     */
    private CharSequence labelled(String label, String value) {
        SpannableString text = new SpannableString(label + (value == null ? "" : value));
        text.setSpan(new ForegroundColorSpan(color("sq_h5_sdk_save_account_label")), 0, label.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(color("sq_h5_sdk_save_account_account")), label.length(), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    private int color(String name) {
        return context.getResources().getColor(ResourceMan.getColorId(context, name));
    }

    /**
     * State 1 saves a picture of the account card, then tells whether it was saved. Any other
     * state shows the failure tip. The picture is taken once the card has been laid out.
     */
    public void setTipsState(final int state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any state other than 1 shows the failure tip at once, without taking a picture.
                if (state != TIPS_STATE_SAVE) {
                    showTips(false);
                    return;
                }
                // View.post queues behind the view's pending traversal, so the capture sees
                // measured sizes; saveAccountImage still guards against a size of 0.
                accountInfoView.post(new Runnable() {
                    @Override
                    public void run() {
                        showTips(saveAccountImage());
                    }
                });
            }
        });
    }

    private void showTips(boolean saved) {
        if (saved) {
            tipsText.setText(TEXT_TIPS_SAVED);
        } else {
            tipsText.setText(TEXT_TIPS_FAIL);
            tipsText.setTextColor(color("sq_h5_sdk_save_account_fail_tip"));
        }
    }

    private boolean saveAccountImage() {
        try {
            int width = accountInfoView.getWidth();
            int height = accountInfoView.getHeight();
            // Bitmap.createBitmap rejects a width or height of 0, so an unmeasured card counts as
            // a failed save instead of throwing.
            if (width <= 0 || height <= 0) {
                Logger.e(TAG, "account card not laid out");
                return false;
            }
            // ARGB_8888 takes 4 bytes a pixel, so a 600x300 card needs 720,000 bytes.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Painting white first means areas the card leaves transparent come out white in the
            // saved image.
            canvas.drawColor(Color.WHITE);
            accountInfoView.draw(canvas);
            // insertImage returns the new image's URI as a string, or null when the store fails;
            // the millis in the title give each save a distinct name.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "account_" + System.currentTimeMillis(), "account");
            Logger.i(TAG, "save account image:" + url);
            return url != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
