package com.lanrato.h5gamessdk.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the account forms: finds the account and password fields, the password eye and the
 * back arrow, and offers the clean icons and the password display switch.
 */
public class BaseUserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Every layout must contain these ids. A missing eye or back view throws in initView.
     */
    protected EditText et_login;
    protected EditText et_login_pwd;
    /** Assigned by the subclasses. */
    protected Button btn_user_action;
    protected ImageView iv_pwd_eye;
    protected View tv_go_back;
    protected LoginPresenter loginPresenter = new LoginPresenter();
    /** true: the password is shown in plain text. */
    protected boolean isPwdDisplay = true;

    /** One clean watcher per field, so registering again replaces it. */
    private final Map<EditText, TextWatcher> cleanWatchers = new HashMap<EditText, TextWatcher>();

    @Override
    public void initView() {
        super.initView();
        et_login = (EditText) findViewByName("et_login_account");
        et_login_pwd = (EditText) findViewByName("et_login_pwd");
        iv_pwd_eye = (ImageView) findViewByName("iv_pwd_eye");
        iv_pwd_eye.setOnClickListener(this);
        tv_go_back = findViewByName("tv_go_back");
        tv_go_back.setOnClickListener(this);
        // Without the argument the back arrow is hidden.
        tv_go_back.setVisibility(getArguments().getBoolean(KEY_SHOW_BACK) ? View.VISIBLE : View.GONE);
        // Needs iv_pwd_eye, which is looked up above.
        changePwdDisplayState(et_login_pwd, isPwdDisplay);
    }

    /**
     * Hook; the subclasses handle their own views (back and eye included).
     */
    @Override
    public void onClick(View v) {
    }

    protected void registerCleanEditText(EditText et) {
        registerCleanEditText(et, "iv_clean");
    }

    /**
     * The clean icon shows while the field has text; tapping it empties the field and passes the
     * old text to cleanDone.
     */
    protected void registerCleanEditText(final EditText et, String cleanIdName) {
        final View cleanView = findViewByName(cleanIdName);
        // Matches the icon to any text the field already holds.
        cleanView.setVisibility(et.getText().length() > 0 ? View.VISIBLE : View.GONE);
        // Replaces an earlier watcher on the same field, so registering twice does not stack them.
        TextWatcher old = cleanWatchers.remove(et);
        if (old != null) {
            et.removeTextChangedListener(old);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cleanView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        };
        cleanWatchers.put(et, watcher);
        et.addTextChangedListener(watcher);
        // This also replaces the earlier click listener.
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before clearing. setText("") then fires the watcher, which hides the icon.
                String oldText = et.getText().toString();
                et.setText("");
                cleanDone(oldText);
            }
        });
    }

    /**
     * Called after a clean icon emptied a field, with the text it held.
     */
    protected void cleanDone(String inputStr) {
    }

    protected void changePwdDisplayState(EditText et, boolean display) {
        if (display) {
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor at the end after switching display mode.
        et.setSelection(et.getText().length());
        // The eye's selected state and its image both follow the display mode.
        iv_pwd_eye.setSelected(display);
        iv_pwd_eye.setImageResource(ResourceMan.getDrawableId(getActivity(),
                display ? "sq_h5_sdk_icon_eye_on" : "sq_h5_sdk_icon_eye_off"));
    }

    /**
     * Focuses the field and puts the cursor at the end. The keyboard is left to the caller.
     */
    protected void requestFocus(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.setSelection(et.getText().length());
    }

    private View findViewByName(String idName) {
        // Valid only after onCreateView has set mContentView.
        return mContentView.findViewById(ResourceMan.getResourceId(getActivity(), idName));
    }
}
