/*
 * An update prompt built from one UpdateConfig: its HTML message, an OK button that opens the
 * update URL in an outside activity, and a cancel button. isForce reads the update type from the
 * config every time it is called. onCreate and initView use it to set cancelability and cancel
 * visibility, and onClick uses it to decide whether OK dismisses. With type 1 there is no cancel
 * button, neither the back key nor an outside touch closes the dialog, and OK keeps it open, so
 * only a dismiss call from elsewhere ends it.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

//更新提示弹窗
public class SQUpdateDialog extends BaseDialog implements View.OnClickListener
{

    private static final String TAG = "SQUpdateDialog";

    /**
     * Update type 1 is a forced update: no cancel button and the dialog cannot be closed.
     */
    private static final int UPDATE_TYPE_FORCE = 1;

    private View rootView;
    private View initView;
    private TextView tipsText;
    private View okView;
    private View cancelView;

    private UpdateConfig mUpdateConfig;

    public SQUpdateDialog(Context context, UpdateConfig updateConfig) {
        super(context);
        // The config is kept for the dialog's whole life. Its update type is read again on every
        // isForce call, not cached.
        mUpdateConfig = updateConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        // An outside touch never closes the dialog. The back key closes it only when the update is
        // not forced.
        setCanceledOnTouchOutside(false);
        setCancelable(!isForce());
    }

    private boolean isForce() {
        return mUpdateConfig.getUpdateType() == UPDATE_TYPE_FORCE;
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_dialog_update"),
                null, false);
        initView = findView("sq_sdk_update_view_init");
        tipsText = (TextView) findView("sq_sdk_update_text_tips");
        okView = findView("btn_ok");
        cancelView = findView("btn_cancel");
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        initView.setVisibility(View.VISIBLE);
        String msg = mUpdateConfig.getUpdateMsg();
        // A null or empty message gives an empty text instead of passing it to Html.fromHtml. Any
        // other message is parsed, so tags such as <br> render as formatting.
        tipsText.setText(TextUtils.isEmpty(msg) ? "" : Html.fromHtml(msg));
        cancelView.setVisibility(isForce() ? View.GONE : View.VISIBLE);
    }

    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by identity with the views kept in initView.
        if (v == okView) {
            openUpdateUrl();
            // A forced update stays on screen so the game cannot go on without updating.
            if (!isForce()) {
                dismiss();
            }
        } else if (v == cancelView) {
            dismiss();
        }
    }

    private void openUpdateUrl() {
        String url = mUpdateConfig.getUpdateUrl();
        // With no URL, nothing is opened, but for an update that is not forced, onClick still
        // dismisses the dialog afterwards.
        if (TextUtils.isEmpty(url)) {
            Logger.e(TAG, "update url is empty");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // This flag lets the activity start from a dialog context that may not be an Activity.
            // Starting an activity from a non-Activity context without it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
