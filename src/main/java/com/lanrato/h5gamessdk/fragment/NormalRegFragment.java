/*
 * Drives an account-registration screen: when the account field is empty it fills in a
 * server-suggested account and a random password, and it checks the typed account with the server
 * when that field loses focus. The action button, or the done key on the password keyboard,
 * validates the input and the agreement consent before calling the register service. A successful
 * register closes the host activity and, for server-suggested accounts, shows a dialog with the
 * account and password. The isRegSuccess flag is shared by the register and account-check
 * callbacks, so a check result that arrives after success is ignored.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.lanrato.h5gamessdk.view.SQAgreementDialog;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class NormalRegFragment extends BaseUserFragment
{
	public static final String TAG = "NormalRegFragment";
	
	private View tv_reg_titles; //注册的头标题View
	/** 用户协议View */
	private View layout_reg_register_service;
	/** 用户协议复选框 */
	private CheckBox ckb_user_agreement;
	private TextView tv_register_service;//用户协议
	
	/**
	 * Set true by the register success callback and read by the account-check callback; once true,
	 * check results are dropped without a toast.
	 */
	private boolean isRegSuccess = false;
	
	/**
	 * Links to the phone and account login screens; each sets NormalLoginFragment.currentLoginType
	 * before navigating.
	 */
	protected TextView tv_go_phone, tv_go_account;

    @Override
	public void init()
	{
		super.init();
        Logger.i(TAG, "init");
    }

    @Override
	public void initView()
	{
		super.initView();
        Logger.i(TAG, "initView");

        SQEventManager.postEvent(1004);
        tv_reg_titles = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_reg_titles"));
        layout_reg_register_service = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_reg_register_service"));
        // 用户协议开始变量设置
        ckb_user_agreement = (CheckBox) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ckb_user_agreement"));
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
        // The box starts checked when isShowLogo() is false; otherwise it mirrors the in-memory
        // consent held by AgreementManager. The listener is attached first, so this call also
        // posts 1011 or 1012 whenever it changes the box's state.
        ckb_user_agreement.setChecked(!AccountManager.getInstance().isShowLogo() || AgreementManager
                .getInstance().isAgreementChecked());

        tv_register_service = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_register_service"));
        tv_register_service.setClickable(true);
        tv_register_service.setOnClickListener(this);
        // 用户协议结束变量设置
        btn_user_action  = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);

		tv_go_phone = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone_login"));
		tv_go_phone.setOnClickListener(this);
		tv_go_account = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_account_login"));
		tv_go_account.setOnClickListener(this);

        // Pressing done on the password keyboard acts like tapping the action button, so it takes
        // the same validation and register path.
        registerSoftInputDoneEvent(et_login_pwd, new BaseFragment.SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if (btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });

        registerCleanEditText(et_login);
        registerCleanEditText(et_login_pwd, "iv_clean2");


        et_login.setFocusable(true);
        // The field takes focus at start, so the focus listener below sees the user leave it and
        // can run the account check.
        et_login.requestFocus();
        et_login.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Logger.d("account reg, focus change! hasFocus:"+hasFocus);
				// The check runs only when focus is lost. The text is captured at that moment, so
				// the value later stored as a phone number is the one that was checked, not
				// whatever the field holds when the answer arrives.
				if(!hasFocus){
					final String accountStr = et_login.getText().toString();
					LoginManager.getInstance().checkAccount(getActivity(), accountStr, new SDKCallback() {
						@Override
						public void onFinished(String info) {
							if(!isRegSuccess) {
								parseAccountCheckResult(accountStr, info);
							}
						}

						@Override
						public void onFailure() {

						}
					});
				}
			}
		});

        // Runs last so that the fields and listeners already exist before any auto-filled text
        // lands.
        requestAutoSetAccount();
	}

	/**
	 * A data.is_phone of 1 wins over the code: it shows a switch-to-phone toast and stores the
	 * account in NormalLoginFragment.phoneNum. Code 2 is only logged, and any other code toasts
	 * msg, which defaults to empty. For example, {"code":0,"msg":"ok","data":{"is_phone":1}} gives
	 * the phone toast, not "ok". Bad JSON is caught and printed.
	 */
	private void parseAccountCheckResult(String accountStr, String info) {
        try {
            Logger.i("parseAccountCheckResult() accountStr:" + accountStr + ",info:" + info);
            JSONObject paramObject = new JSONObject(info);
            int code = paramObject.optInt("code");
            String msg = paramObject.optString("msg", "");
            JSONObject data = paramObject.optJSONObject("data");
			int is_phone = data == null ? 0 : data.optInt("is_phone", 0);
			if(is_phone == 1){
				CommonUtils.showToast(SDKAppManager.getInstance().getContext(), "您输入的是手机号，请切换至手机登录");
				NormalLoginFragment.phoneNum = accountStr;
			} else if(code == 2){
				Logger.e("checkAccount fail: " + paramObject.toString());
			} else {
				CommonUtils.showToast(SDKAppManager.getInstance().getContext(), msg);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Accounts that start with this prefix count as server-suggested; the clean-button and
	 * register paths both depend on that test.
	 */
	private static final String PREFIX_AUTO_ACCOUNT = "tgzh";
	private static final String PREFIX_AUTO_PWD = "tg";
    private boolean isAutoSetAccount(String account) {
        return !TextUtils.isEmpty(account) && account.startsWith(PREFIX_AUTO_ACCOUNT);
    }

    @Override
	protected void cleanDone(String inputStr) {
		super.cleanDone(inputStr);
        // Clearing a server-suggested account also clears the generated password that was filled
        // in with it.
        if(isAutoSetAccount(inputStr)) {
            et_login_pwd.setText("");
        }
	}

	/** 请求自动设置账号和密码 */
	private void requestAutoSetAccount() {
        // Asks the server only when the account field is empty, so text the user has already typed
        // is never replaced.
        if(et_login == null || TextUtils.isEmpty(et_login.getText().toString())) {
            LoginManager.getInstance().getAutoSetAccount(getActivity(), new SDKCallback() {
                @Override
                public void onFinished(String info) {
                    Logger.i("requestAutoSetAccount callback info:" + info);
                    try {
                        JSONObject jsonparam = new JSONObject(info);
                        final String account = jsonparam.optString("account", "");
                        // a screen left before the answer came has no activity any more
                        if(!TextUtils.isEmpty(account) && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread because the user may have
                                    // typed while the request was in flight.
                                    if(TextUtils.isEmpty(et_login.getText().toString())) {
                                        et_login.setText(account);
                                        // The password is the prefix plus 100000 +
                                        // nextInt(900000), which lies in 100000..999999 and so
                                        // always has six digits; for example, nextInt returning 23
                                        // gives tg100023.
                                        et_login.setSelection(account.length());
                                        // 6位随机数字密码
                                        et_login_pwd.setText(PREFIX_AUTO_PWD + (100000 + new SecureRandom().nextInt(900000)));
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Ticks the box from the agreement dialog's confirm callback; the null check covers a view
     * that is not yet bound.
     */
    private void setAgreementChecked(boolean checked) {
		if (ckb_user_agreement != null) {
			ckb_user_agreement.setChecked(checked);
        }
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first. Each view is then matched by equals, so at most one branch
		// runs per tap.
		super.onClick(v);
		if (v.equals(tv_go_back))/* 返回上一层 */{
			loginPresenter.toMainView(getActivity());
		} else if (v.equals(btn_user_action)) {
			SQEventManager.postEvent(1015);
			execute();
		} else if (v.equals(tv_register_service)) {
			// An empty url makes AgreementManager load the privacy-policy url. Confirming ticks
			// the consent box; cancelling leaves it as it was.
			AgreementManager.getInstance().showAgreementView(getActivity(), new SQAgreementDialog.DialogDismissCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConform() {
                    setAgreementChecked(true);
                }
            }, "");
		} else if (v.equals(tv_go_phone)) {
			String input_et = et_login.getText().toString();
			// Only input that passes isPhoneNum is passed on to the phone screen through the
			// static PhoneInitFragment.show_phone.
			if(SDKUtil.isPhoneNum(input_et)){
				PhoneInitFragment.show_phone = input_et;
			}
			NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
            SDKFragmentManager.getInstance().goFragmentView(this, 4);
		}  else if (v.equals(tv_go_account)) {
			NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_ACCOUNT;
            SDKFragmentManager.getInstance().goFragmentView(this, 4);
		} else if(v.equals(iv_pwd_eye)) {
            isPwdDisplay = !isPwdDisplay;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);
        }
	}

	/**
	 * Tests run in order: empty account, then empty password, then an unticked agreement. The
	 * first failure shows its toast and stops, so an empty account with the box unticked shows
	 * only the empty-account toast. Event 1017 is posted only in the agreement case.
	 */
	private boolean checkInfo(String account, String pwd) {
		boolean result = false;
		
		if (StringVerifyUtil.isEmpty(account)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_ACCOUNT_EMPTY")));
		} else if(StringVerifyUtil.isEmpty(pwd)){
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY")));
		}  else if(!ckb_user_agreement.isChecked()) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_NOT_READ_USER_AGREEMENT")));
			SQEventManager.postEvent(1017);
		}  else {
			result = true;
		}
		
		return result;
	}
	
	private void execute() {
		final String account = et_login.getText().toString();
		final String pwd = et_login_pwd.getText().toString();

		if (checkInfo(account, pwd)) {
			// Empty strings fill the three middle parameters; only the account and password come
			// from the form.
			LoginManager.getInstance().register(getActivity(), account, "", "", "", pwd, new SDKCallback() {

				@Override
				public void onFinished(String info) {
					// 注册成功

					isRegSuccess = true;
					// The flag is set before the activity finishes, so any account-check result
					// that arrives later is dropped.
					getActivity().finish();

					// Only server-suggested accounts get the dialog with their account and
					// password. It is posted on the UI thread of the activity held as
					// SDKAppManager's context, because this fragment's own activity has just been
					// finished.
					if(isAutoSetAccount(account)) {
						SQEventManager.postEvent(1023);
						if(SDKAppManager.getInstance().getContext() != null) {
							((Activity) SDKAppManager.getInstance().getContext()).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AccountImageDialog imageDialog = new AccountImageDialog(SDKAppManager.getInstance().getContext());
									imageDialog.showDialog();
									imageDialog.setAccountInfo(account, pwd);
									imageDialog.setTipsState(1);
								}
							});
						}
					}
				}

				@Override
				public void onFailure() {
					// 注册失败
					isRegSuccess = false;
				}

			});

		}
	}

}
