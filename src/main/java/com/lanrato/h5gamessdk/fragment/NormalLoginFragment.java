/*
 * Drives the SDK's login screen, which has two modes: account plus password, and phone number plus
 * SMS verification code. The mode lives in a static field, so a new instance reopens in the last
 * mode, and it is also saved to preferences. switchLoginTypeView shows the panel for that mode and
 * attaches its input hooks, and the login button sends the request for whichever mode is current.
 * Saved accounts fill the account fields and feed a drop-down popup, where the user can pick or
 * delete an account. Getting an SMS code starts a countdown and may show the protected phone
 * number that the code went to.
 */
package com.lanrato.h5gamessdk.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.view.AccountListAdapter;
import com.lanrato.h5gamessdk.view.CountDownView;
import com.lanrato.h5gamessdk.view.SQAgreementDialog;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.DisplayUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.SoftKeyBordUtils;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends the base user fragment, which supplies et_login, et_login_pwd, btn_user_action,
 * tv_go_back, iv_pwd_eye, loginPresenter and the edit-text helpers used below. It also acts as the
 * click listener for rows of the account popup list.
 */
public class NormalLoginFragment extends BaseUserFragment implements AdapterView.OnItemClickListener {
    /**
     * Static, so it is shared by every instance. The delayed phone-field sync reads it, and
     * executePhoneReq's local variable of the same name shadows it.
     */
    public static String phoneNum;
    public static int LOGIN_TYPE_ACCOUNT = 1;
    public static int LOGIN_TYPE_PHONE = 2;
    /**
     * Static, so the mode outlives this fragment instance. Click handlers set it before calling
     * switchLoginTypeView, and initView reopens in whatever mode it holds.
     */
    public static int currentLoginType = LOGIN_TYPE_ACCOUNT;

    public static final String TAG = "NormalLoginFragment";

    private View tv_go_forget_pwd;
    /** 快速开始 */
    private View tv_go_guest_login;
    private CheckBox ckb_user_agreement; // 同意用户协议
    private TextView tv_register_service;
    private View layout_reg_register_service;
    private View tv_go_reg_account;
    protected ImageView iv_account_list;
    /**
     * Counts account-field edits so that notifyInputEvent reports only the first one. It is reset
     * to 0 each time the phone tab is opened.
     */
    private int accountInputCount = 0;
    private CountDownView count_down_view;

    private EditText et_phone, et_code;
    private View view_login_switch_nav_index_account, view_login_switch_nav_index_phone;
    private View layout_login_user_account_ext, layout_login_switch_nav, layout_login_switch_nav_index_phone,
            layout_login_switch_nav_index_account;
    private View layout_login_account, layout_login_phone;
    private TextView tv_phone_login_nosame_tips;
    /**
     * Written by the verification-code success handler and read by updatePhoneText to build the
     * tip text.
     */
    public String showPhoneNum = ""; //安全手机号，如果为空则不显示该提示，如果不为空则显示
    /**
     * Created lazily on the first call to showAccountListPop and then reused. Its dismiss listener
     * re-enables the account field.
     */
    protected PopupWindow aListViewPopupWindow;
    protected List<Account> accountInfo = new ArrayList<Account>();
    /**
     * Passed to changePwdDisplayState. The eye icon flips it, and initAccountData sets it to false
     * after filling in a saved password.
     */
    private boolean isPwdDisplay = true;
    /**
     * Height of one popup row in dp units. updatePopupWindowHeight multiplies it by up to three
     * rows and passes the result through DisplayUtil.dip2px.
     */
    protected int ACCOUNT_LISTITEM_HEIGHT = 39;

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initView() {
        // Looks up every view by resource name through ResourceMan, wires the click listeners and
        // fills the saved account. It then applies the current login mode as the last step,
        // because switchLoginTypeView uses views that are only bound earlier in this method.
        super.initView();
        Logger.i(TAG, "initView");
        // 找回密码
        tv_go_forget_pwd =
                (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_find_pwd"));
        tv_go_forget_pwd.setOnClickListener(this);

        // 快速登录
        tv_go_guest_login =
                mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_guest_login"));
        tv_go_guest_login.setOnClickListener(this);

        // 同意用户协议
        ckb_user_agreement =
                (CheckBox) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ckb_user_agreement"));
        // The listener is attached before the default state is set. If that default differs from
        // the checkbox's current state, the programmatic change also reaches this listener and
        // posts an event.
        ckb_user_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SQEventManager.postEvent(1011);
                } else {
                    SQEventManager.postEvent(1012);
                }
            }
        });
        // 不显示Logo或已同意过用户协议时默认勾选
        ckb_user_agreement.setChecked(!AccountManager.getInstance().isShowLogo()
                || AgreementManager.getInstance().isAgreementChecked());

        // 注册协议
        tv_register_service =
                (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_register_service"));
        tv_register_service.setClickable(true);
        tv_register_service.setOnClickListener(this);

        // 去注册
        tv_go_reg_account =
                (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_reg_account"));
        tv_go_reg_account.setOnClickListener(this);

        // 登录按钮
        btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);
        iv_account_list = (ImageView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_account_list"));
        iv_account_list.setOnClickListener(this);
        iv_account_list.setSelected(false);

        layout_login_switch_nav_index_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_switch_nav_index_account"));
        layout_login_switch_nav_index_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_switch_nav_index_phone"));
        layout_login_switch_nav = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_switch_nav"));
        layout_reg_register_service = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_reg_register_service"));
        layout_login_user_account_ext = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_login_user_account_ext"));
        layout_login_switch_nav_index_account.setOnClickListener(this);
        layout_login_switch_nav_index_phone.setOnClickListener(this);

        et_phone = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_phone"));
        et_code = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_phone_code"));
        count_down_view = (CountDownView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "count_down_view"));
        count_down_view.setOnClickListener(this);
        view_login_switch_nav_index_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_login_switch_nav_index_account"));
        view_login_switch_nav_index_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_login_switch_nav_index_phone"));
        layout_login_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ll_normal_login_account"));
        layout_login_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ll_normal_login_phone"));
        tv_phone_login_nosame_tips =
                (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_phone_login_nosame_tips"));
        tv_phone_login_nosame_tips.setVisibility(View.INVISIBLE);

        // Runs before switchLoginTypeView adds the text watchers, so filling in a saved account
        // does not count as user input in notifyInputEvent.
        initAccountData();

        // Pressing the keyboard's done action in the password field or the code field clicks the
        // login button. Both follow the same path as tapping it.
        registerSoftInputDoneEvent(et_login_pwd, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if (btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });
        registerSoftInputDoneEvent(et_code, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if (btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });

        switchLoginTypeView(currentLoginType);
    }

    /**
     * The parameter shadows the static field of the same name, so callers must set the static
     * field themselves. Each call toggles the indicators, panels and agreement rows between the
     * two modes, attaches that mode's clear buttons and hooks, and saves the mode. The branches
     * post different analytics events for the phone mode and the account mode.
     */
    private void switchLoginTypeView(int currentLoginType) {
        Logger.i("currentLoginType ==> " + currentLoginType);
        if (currentLoginType == LOGIN_TYPE_PHONE) {
            //切换到手机登录界面
            accountInputCount = 0;
            SQEventManager.postEvent(1001);
        } else if (currentLoginType == LOGIN_TYPE_ACCOUNT) {
            //切换到账号密码登录界面
            SQEventManager.postEvent(1002);
        }
        // 导航指示状态
        view_login_switch_nav_index_account.setVisibility(currentLoginType == LOGIN_TYPE_PHONE ? View.INVISIBLE : View.VISIBLE);
        view_login_switch_nav_index_phone.setVisibility(currentLoginType == LOGIN_TYPE_PHONE ? View.VISIBLE : View.INVISIBLE);

        // 页面状态
        layout_login_account.setVisibility(currentLoginType == LOGIN_TYPE_PHONE ? View.GONE : View.VISIBLE);
        layout_login_phone.setVisibility(currentLoginType == LOGIN_TYPE_PHONE ? View.VISIBLE : View.GONE);

        // 协议切换
        layout_reg_register_service.setVisibility(currentLoginType == LOGIN_TYPE_PHONE ? View.VISIBLE : View.GONE);
        layout_login_user_account_ext.setVisibility(currentLoginType == LOGIN_TYPE_PHONE ? View.GONE : View.VISIBLE);

        // Phone mode redraws the protected-number tip from the last showPhoneNum, so a tip from an
        // earlier code request reappears when the user returns to this tab.
        if (currentLoginType == LOGIN_TYPE_PHONE) {
            registerCleanEditText(et_phone, "iv_clean3");
            registerCleanEditText(et_code, "iv_clean4");
            updatePhoneText();
            // 延迟200ms后同步手机号码
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    // 号码和输入框都不为空时取该号码，
                    // 否则取缓存的号码，缓存为空则取该号码
                    if (!TextUtils.isEmpty(phoneNum)
                            && !TextUtils.isEmpty(et_phone.getText().toString())) {
                        // Example: if the static phoneNum is non-empty and the field already has
                        // text, the field is overwritten with phoneNum. If either one is empty,
                        // the value saved under KEY_LOGIN_PHONE is used, and phoneNum is the
                        // fallback. executePhoneReq writes that key after a successful login.
                        et_phone.setText(phoneNum);
                    } else {
                        String showText = ApplicationPrefUtils.getString(
                                SDKAppManager.getInstance().getContext(),
                                "KEY_LOGIN_PHONE",
                                phoneNum);
                        et_phone.setText(showText);
                    }
                }
            }, 200);
        } else {
            // Account mode hides the phone tip and adds new watchers on each switch. Each watcher
            // calls notifyInputEvent after every edit.
            registerCleanEditText(et_login);
            registerCleanEditText(et_login_pwd, "iv_clean2");
            tv_phone_login_nosame_tips.setVisibility(View.GONE);
            et_login.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    notifyInputEvent();
                }
            });
            et_login_pwd.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    notifyInputEvent();
                }
            });
        }
        // KEY_LOGIN_TYPE stores the raw mode value: 1 for account, 2 for phone.
        ApplicationPrefUtils.setInt(getActivity(), "KEY_LOGIN_TYPE", currentLoginType);
        boolean hasGuest = ApplicationPrefUtils.getBoolean(getActivity(), "KEY_LOGIN_HAS_GUEST", false);
        // The quick-start button appears only when the saved KEY_LOGIN_HAS_GUEST flag is true and
        // the account mode is showing. In phone mode it is always hidden.
        tv_go_guest_login.setVisibility(hasGuest && currentLoginType == LOGIN_TYPE_ACCOUNT ? View.VISIBLE : View.GONE);
    }

    /**
     * 通知用户是不是输入过账号密码或者验证码
     */
    private void notifyInputEvent() {
        // Only the change from 0 to 1 posts the event. Later edits just keep counting, until a
        // switch to phone mode resets the counter.
        accountInputCount++;
        if (accountInputCount == 1) {
            // 输入过了
            SQEventManager.postEvent(1006);
        }
    }

    /**
     * 登录界面的勾选用户协议
     *
     * @param isChecked
     */
    private void setAgreementChecked(boolean isChecked) {
        if (ckb_user_agreement != null) {
            ckb_user_agreement.setChecked(isChecked);
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. The branches below match by identity against
        // this fragment's fields, so each click runs at most one of them.
        super.onClick(v);
        if (v.equals(tv_go_back)) {
            loginPresenter.toMainView(getActivity());

        } else if (v.equals(tv_register_service)) {
            // 注册协议
            AgreementManager.getInstance().showAgreementView(getActivity(), new SQAgreementDialog.DialogDismissCallback() {
                @Override
                public void onConform() {
                    // 确认后勾选登录界面的用户协议
                    setAgreementChecked(true);
                }

                @Override
                public void onCancel() {

                }
            }, "");

        } else if (v.equals(btn_user_action)) {
            // Posts an event on every tap, before validation. The static currentLoginType then
            // chooses between the phone request and the account request.
            SQEventManager.postEvent(1014);

            // 登录逻辑
            if (currentLoginType == LOGIN_TYPE_PHONE) {
                executePhoneReq();
            } else {
                executeAccountReq();
            }

        } else if (v.equals(tv_go_forget_pwd)) {
            // 找回密码
            Uri.Builder urlBuilder = Uri.parse(UrlManager.getInstance().getUrlByName("FORGET_PWD")).buildUpon();
            String url_findpwd = UrlManager.getInstance().appendParams2WebUrl(getContext(), urlBuilder.toString(), false);

            Uri.Builder urlBuilder_findpwd = Uri.parse(url_findpwd).buildUpon();
            // login_account is appended only when appendParams2WebUrl has not already added it, so
            // the URL never carries it twice. Example: typing abc gives a URL ending in
            // login_account=abc.
            if (!url_findpwd.contains("login_account=")) {
                urlBuilder_findpwd.appendQueryParameter("login_account", "" + et_login.getText().toString());
            }
            // 标题是：找回密码
            UrlManager.getInstance().startWebView(getActivity(), urlBuilder_findpwd.toString(), "找回密码", null);
            SQEventManager.postEvent(1013);

        } else if (v.equals(iv_account_list)) {
            showAccountListPop(et_login);

        } else if (v.equals(tv_go_reg_account)) {

            // Opens the registration view by the index that SDKFragmentManager uses for it.
            SDKFragmentManager.getInstance().goFragmentView(this, 5);
        } else if (v.equals(iv_pwd_eye)) {
            // Flips the flag and passes it to changePwdDisplayState, so the password's visibility
            // alternates with each tap on the eye.
            isPwdDisplay = !isPwdDisplay ? true : false;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);

        } else if (v.equals(layout_login_switch_nav_index_account)) {
            // The static mode is set first, because switchLoginTypeView uses only its argument and
            // onClick later reads the static field.
            currentLoginType = LOGIN_TYPE_ACCOUNT;
            switchLoginTypeView(LOGIN_TYPE_ACCOUNT);

        } else if (v.equals(layout_login_switch_nav_index_phone)) {
            currentLoginType = LOGIN_TYPE_PHONE;
            switchLoginTypeView(LOGIN_TYPE_PHONE);

        } else if (v.equals(count_down_view)) {
            // The event is posted even when getVerifyCode sends nothing, for example while the
            // countdown is running.
            getVerifyCode(et_phone.getText().toString());
            SQEventManager.postEvent(1005);

        } else if (v.equals(tv_go_guest_login)) {
            // Looks up the callback that CallbackManager holds under key 2 and hands it to the
            // presenter's guest login.
            BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(2);
            loginPresenter.guestLogin(getActivity(), null, callback);
        }
    }

    /**
     * Spaces are removed before the length check. "138 0013 8000" counts as 11 and passes, while
     * an empty value shows the empty-phone toast instead of the length toast. Only the phone
     * argument is examined.
     */
    private boolean checkPhoneInfo(String phone, String verify_code) {
        boolean check = false;
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(),
                    SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
        } else if (phone.replace(" ", "").length() != 11) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(),
                    SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
        } else {
            check = true;
        }
        return check;
    }

    /**
     * Fields are read once at the start. The final local copy of the phone number is what the
     * success callback saves.
     */
    private void executePhoneReq() {
        final String phoneNum = et_phone.getText().toString();
        String verify_code = et_code.getText().toString();
        // The agreement is checked only after the phone number passes, so at most one toast
        // appears per tap.
        boolean check = checkPhoneInfo(phoneNum, verify_code);
        if (check) {
            check = checkAgreenment();
        }
        if (!check) {
            return;
        }
        LoginManager.getInstance().phoneLogin(getActivity(), phoneNum,
                verify_code, new SDKCallback() {

                    @Override
                    public void onFinished(String result) {
                        // Saves the number under KEY_LOGIN_PHONE, which the delayed sync in
                        // switchLoginTypeView reads the next time phone mode opens. It then
                        // finishes the hosting activity.
                        ApplicationPrefUtils.setString(getActivity().getApplicationContext(),
                                "KEY_LOGIN_PHONE", phoneNum);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    /**
     * 未勾选用户协议时提示并打点
     *
     * @return true 勾选了用户协议
     */

    private boolean checkAgreenment() {
        // When the box is unchecked, shows a toast, posts an event and returns false. When it is
        // checked, returns true with no side effects.
        boolean check = true;
        if (!ckb_user_agreement.isChecked()) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(
                    getActivity(),
                    SDKAppManager.getInstance().getResName("SDK_NOT_READ_USER_AGREEMENT")));
            SQEventManager.postEvent(1017);
            check = false;
        }
        return check;
    }

    /**
     * Checks the account first and the password second, and the first empty value shows its own
     * toast. Returns true only when neither is empty.
     */
    private boolean checkInfo(String account, String pwd) {
        boolean check = false;
        if (StringVerifyUtil.isEmpty(account)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(),
                    SDKAppManager.getInstance().getResName("SDK_ACCOUNT_EMPTY")));
        } else if (StringVerifyUtil.isEmpty(pwd)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(),
                    SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY")));
        } else {
            check = true;
        }
        return check;
    }

    /**
     * 登录请求
     */
    private void executeAccountReq() {
        // Reads both fields, stops at the first validation failure, and otherwise passes the
        // account, the password and an empty string to LoginManager.normalLogin.
        String account = et_login.getText().toString();
        String pwd = et_login_pwd.getText().toString();
        boolean check = checkInfo(account, pwd);
        if (check) {
        } else {
            return;
        }
        LoginManager.getInstance().normalLogin(getActivity(), account, pwd, "",
                new SDKCallback() {

                    @Override
                    public void onFinished(String result) {
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    /**
     * Acts as a toggle: the popup opens only when the field is non-null, the popup is not already
     * showing and there are at least two accounts. In every other case it is dismissed.
     */
    protected void showAccountListPop(EditText etView) {
        if (aListViewPopupWindow == null) {
            initPopWindow();
        }
        // 每次都要根据账户数量判断是否有必要弹窗显示
        if (etView != null && !aListViewPopupWindow.isShowing()
                && accountInfo.size() >= 2) {
            // The keyboard is closed first, and the popup is shown 100 ms later from a post on the
            // field. While it shows, the account field is disabled and the arrow is marked
            // selected.
            SoftKeyBordUtils.closeKeybord(etView, getActivity());
            etView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    et_login.setEnabled(false);
                    iv_account_list.setSelected(true);
                    // Anchors the popup under the field's parent container, shifted up by 3
                    // pixels.
                    aListViewPopupWindow.showAsDropDown((View) etView.getParent(),
                            0, -3);
                }
            }, 100);
        } else {
            aListViewPopupWindow.dismiss();
        }
    }

    /**
     * Replaces accountInfo with the list from AccountManager. The first entry is taken as the one
     * to prefill.
     */
    protected void initAccountData() {
        accountInfo = AccountManager.getInstance().getAccountsList(getActivity());

        int accountSize = accountInfo.size();
        // The drop-down arrow is useful only with two or more accounts. Example: one saved account
        // hides it, three show it.
        if (accountSize <= 1) {
            iv_account_list.setVisibility(View.GONE);
        } else {
            iv_account_list.setVisibility(View.VISIBLE);
        }
        if (accountSize > 0) {
            et_login.setText(accountInfo.get(0).getName());
            et_login_pwd.setText(accountInfo.get(0).getPwd());
            // Puts the cursor at the end of the prefilled name.
            et_login.setSelection(accountInfo.get(0).getName().length());
            // the flag follows, so the first eye tap shows the password
            isPwdDisplay = false;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);
        }
    }

    /**
     * Builds the account popup from the SDK_POP_ACCOUNT_LIST layout. Its adapter callbacks clear
     * the fields or delete an account, and rows report clicks to onItemClick.
     */
    protected void initPopWindow() {
        // 获取列表布局
        View view = LayoutInflater.from(getActivity())
                .inflate(
                        ResourceMan.getLayoutId(
                                getActivity(),
                                SDKAppManager.getInstance().getResName(
                                        "SDK_POP_ACCOUNT_LIST")), null);

        ListView lvAccountList = (ListView) view
                .findViewById(ResourceMan.getResourceId(getActivity(), "lvAccountList"));

        // The adapter receives the same accountInfo reference held here. The delete callback
        // indexes and removes entries from this list by the position the adapter reports.
        lvAccountList.setAdapter(new AccountListAdapter(getActivity(),
                accountInfo, new AccountListAdapter.Callback() {

            @Override
            public void empty() {
                et_login.setText("");
                et_login_pwd.setText("");
                aListViewPopupWindow.dismiss();
            }

            @Override
            public void delete(int position) {

                // If the deleted account is the one shown, both fields are cleared. The account is
                // then removed from AccountManager's storage and from the local list, and the
                // popup is resized to fit.
                if (accountInfo != null && accountInfo.size() > 0) {
                    Logger.d("del account:" + accountInfo.get(position).getName());
                    String currentShowAccount = et_login.getText().toString().trim();
                    if (accountInfo.get(position).getName().equals(currentShowAccount)) {
                        Logger.i("检测到删除的和显示的帐号一致：" + currentShowAccount);
                        et_login.setText("");
                        et_login_pwd.setText("");
                    }
                    AccountManager.getInstance().removeAccount(getContext(), accountInfo.get(position));
                    accountInfo.remove(position);
                    if (aListViewPopupWindow != null) {
                        updatePopupWindowHeight();
                    }
                    // 更新完毕后判读size 是否<=1 如果是 那么popwindow dismiss
                    // 并且小箭头消失.并且设置账号默认使用第一组数据。
                    if (accountInfo.size() <= 1) {
                        if (aListViewPopupWindow != null) {
                            aListViewPopupWindow.dismiss();
                        }
                        // When one account remains, the popup closes, the arrow hides and the
                        // remaining account fills both fields. Example: deleting one of three
                        // leaves two, so the arrow stays and the popup shrinks to two rows.
                        iv_account_list.setVisibility(View.GONE);
                        et_login.setText(accountInfo.get(0).name);
                        et_login_pwd.setText(accountInfo.get(0).pwd);
                    } else {
                        iv_account_list.setVisibility(View.VISIBLE);
                    }
                }

            }
        }));
        lvAccountList.setOnItemClickListener(this);

        // Created with the width of the account field's container and a one-row height. The
        // content view is then swapped for the inflated layout, and the real height is set by
        // updatePopupWindowHeight at the end.
        aListViewPopupWindow = new PopupWindow(lvAccountList, ((View) et_login.getParent()).getWidth(),
                ACCOUNT_LISTITEM_HEIGHT, true);
        aListViewPopupWindow.setContentView(view);
        aListViewPopupWindow.setTouchable(true);
        aListViewPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Every way of closing the popup passes through here, which restores the account field and
        // the arrow's unselected state.
        aListViewPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (et_login != null) {
                    et_login.setEnabled(true);
                    iv_account_list.setSelected(false);

                }
            }
        });
        updatePopupWindowHeight();
    }

    /**
     * The height is capped at three rows. Example: two accounts give 78 dp, and five accounts give
     * 117 dp before conversion. A null list counts as one row.
     */
    protected void updatePopupWindowHeight() {
        if (aListViewPopupWindow != null) {
            int accountHeight;
            if (accountInfo == null) {
                accountHeight = ACCOUNT_LISTITEM_HEIGHT;
            } else if (accountInfo.size() >= 3) {
                accountHeight = ACCOUNT_LISTITEM_HEIGHT * 3;
            } else {
                accountHeight = ACCOUNT_LISTITEM_HEIGHT * accountInfo.size();
            }
            accountHeight = DisplayUtil.dip2px(getContext(), accountHeight);
            Logger.i("popwindow accountHeight:" + accountHeight + ",size:" + accountInfo.size());
            aListViewPopupWindow.setHeight(accountHeight);
            aListViewPopupWindow.setFocusable(true);
            // A popup that is already open is resized in place. Otherwise the new height takes
            // effect the next time it is shown.
            if (aListViewPopupWindow.isShowing()) {
                aListViewPopupWindow.update(et_login.getWidth(), accountHeight);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first runs the dismiss listener, which re-enables the account field before it
        // is filled with the chosen account's name and password.
        aListViewPopupWindow.dismiss();
        et_login.setText(accountInfo.get(position).getName());
        et_login_pwd.setText(accountInfo.get(position).getPwd());
    }

    /**
     * 获取验证码的方法
     *
     * @param phone
     */
    private void getVerifyCode(String phone) {
        // Sends a request only when the countdown view is enabled and
        // CountDownView.isSendCodeValid is true. Otherwise the tap does nothing.
        if (count_down_view.isEnabled() && CountDownView.isSendCodeValid) {
            // 如果isSendCodeValid为true，说明距上次获取验证码已超过发送间隔
            sendSMSRequest(phone);
        }
    }

    private void sendSMSRequest(String phone) {
        // The raw string's length is used here, spaces included, while checkPhoneInfo removes
        // spaces before counting.
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastByName(getActivity(),
                    SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY"));
        } else if (phone.length() != 11) {
            SDKUtil.showToastByName(getActivity(),
                    SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR"));
        } else {
            // On success, starts the countdown, updates the protected-number tip, moves focus to
            // the code field and toggles the soft keyboard 200 ms later. The failure callback does
            // nothing.
            CodeManager.getInstance().getSMSCode(getActivity(), "", phone,
                    new SDKCallback() {

                        @Override
                        public void onFinished(String jsonStr) {
                            // 获取验证码成功
                            startCountDown();
                            /**
                             * 1.获取到的手机号码不相同的时候需要显示提示 2.当接口返回异常，或者is_same为1的时候不显示提示
                             */
                            try {
                                // If the response does not parse, the exception is caught and
                                // showPhoneNum keeps its earlier value. The focus change and
                                // keyboard toggle below still run.
                                JSONObject dataObj = new JSONObject(jsonStr);
                                String show_phone = dataObj.optString(
                                        "protect_phone");
                                // is_same defaults to 1 when it is missing. The tip therefore
                                // shows only when protect_phone is non-empty and is_same is
                                // explicitly something other than 1.
                                int is_same = dataObj.optInt("is_same", 1);
                                if (!TextUtils.isEmpty(show_phone)
                                        && is_same != 1) {
                                    showPhoneNum = show_phone;
                                    // 输入框
                                    updatePhoneText();
                                } else {
                                    showPhoneNum = "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            requestFocus(et_code);
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        InputMethodManager inputM = (InputMethodManager) getContext()
                                                .getSystemService(
                                                        Context.INPUT_METHOD_SERVICE);
                                        // toggleSoftInput flips the keyboard's current state
                                        // rather than forcing it open. The try block keeps a
                                        // failure here from breaking the success flow.
                                        inputM.toggleSoftInput(0,
                                                InputMethodManager.HIDE_NOT_ALWAYS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 200);

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        }

    }

    /**
     * With a non-empty showPhoneNum, makes the tip visible and colours the number. Otherwise the
     * tip becomes INVISIBLE, so it keeps its layout space.
     */
    private void updatePhoneText() {
        if (tv_phone_login_nosame_tips == null) {
            return;
        }
        if (!TextUtils.isEmpty(showPhoneNum)) {
            tv_phone_login_nosame_tips.setVisibility(View.VISIBLE);
            SpannableString mTipsSpan = new SpannableString("验证码已发送至密保手机："
                    + showPhoneNum);
            // The fixed prefix is 12 characters long, so the span covers the number that follows.
            // Example: an 11-character number is coloured from index 12 to 23.
            mTipsSpan.setSpan(new ForegroundColorSpan(getContext()
                            .getResources()
                            .getColor(
                                    ResourceMan.getColorId(
                                            getContext(),
                                            "sq_h5_sdk_text_getcode_tip_phone"))),
                    12, String.valueOf(showPhoneNum).length() + 12,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_phone_login_nosame_tips.setText(mTipsSpan);
        } else {
            tv_phone_login_nosame_tips.setVisibility(View.INVISIBLE);
        }
    }

    private void startCountDown() {
        // 倒计时
        if (count_down_view != null) {
            // Prepares the countdown and then starts it. Nothing happens if the view was never
            // bound.
            count_down_view.prepareCountDownTime();
            count_down_view.startCountDownTime();
        }
    }

}
