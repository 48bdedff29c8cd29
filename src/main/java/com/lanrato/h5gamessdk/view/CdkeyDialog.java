/*
 * Builds a vertical layout in code with a title, a single-line code field and an activate button,
 * and turns off closing by back key or outside touch. A tap trims the input, rejects an empty code
 * with a toast, and otherwise sends uid and code to LoginManager.checkCdkey. Success dismisses the
 * dialog and calls the listener; failure shows the returned message and leaves the dialog open for
 * another try. The listener has to be set before a check can succeed.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.ScreenUtils;

/**
 * Asks for an activation code after login. Login success is reported only once the code has been
 * accepted, so the dialog cannot be closed otherwise. The view is built in code.
 */
public class CdkeyDialog extends BaseDialog implements View.OnClickListener
{

    private static final String TEXT_TITLE = "激活码验证";
    private static final String TEXT_HINT = "请输入激活码";
    private static final String TEXT_ACTIVATE = "激活";

    /**
     * Fixed at construction and sent with every check.
     */
    private final String uid;

    private View rootView;
    private EditText codeEdit;

    /**
     * Called without a null check on success, so it must be set before the user activates.
     */
    private OnCdkeyActivateListener activateListener;

    public CdkeyDialog(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView creates rootView, so it must run before setContentView.
        initView();
        setContentView(rootView);
        setCancelable(false);
    }

    private void initView() {
        Context ctx = getContext();
        // 20dp converted to pixels once and reused as the padding and as the gap above the field
        // and the button.
        int padding = ScreenUtils.dip2px(ctx, 20);

        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);
        // At least 280dp wide, so the dialog does not shrink to the width of the title text.
        layout.setMinimumWidth(ScreenUtils.dip2px(ctx, 280));

        TextView titleText = new TextView(ctx);
        titleText.setText(TEXT_TITLE);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setGravity(Gravity.CENTER);
        layout.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        codeEdit = new EditText(ctx);
        codeEdit.setHint(TEXT_HINT);
        codeEdit.setSingleLine(true);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.topMargin = padding;
        layout.addView(codeEdit, editParams);

        Button activateView = new Button(ctx);
        activateView.setText(TEXT_ACTIVATE);
        activateView.setOnClickListener(this);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = padding;
        layout.addView(activateView, btnParams);

        rootView = layout;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public CdkeyDialog setOnCdkeyActivateListener(OnCdkeyActivateListener listener) {
        this.activateListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so input of only spaces counts as empty and sends no request.
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            // The hint text doubles as the empty-input toast.
            CommonUtils.showToast(getContext(), TEXT_HINT);
            return;
        }
        // the result comes on the main thread
        LoginManager.getInstance().checkCdkey(uid, code, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                // The dialog closes before the listener runs.
                dismiss();
                activateListener.onActivated();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Inside these callbacks the int parameter code hides the typed string code; the
                // dialog stays open with the input kept.
                CommonUtils.showToast(getContext(), msg);
            }
        });
    }

    public interface OnCdkeyActivateListener {
        void onActivated();
    }
}
