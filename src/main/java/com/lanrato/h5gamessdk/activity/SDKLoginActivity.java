/*
 * Runs the SDK login flow and picks the first screen from the launch intent and stored state. With
 * the hasLogin extra, it tries silent auto-login through LoginManager. That finishes the activity
 * on success and opens the account screen on failure. Otherwise, when ThirdLoginManager reports
 * support, it registers a callback and starts third-party phone login unless a stored flag records
 * an earlier success. The callback turns each result code into phone login, the account screen or
 * finishing. onResume and onStop toggle a static flag that decides whether a network toast is
 * shown.
 */
package com.lanrato.h5gamessdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.fragment.BaseFragment;
import com.lanrato.h5gamessdk.fragment.MainFragment;
import com.lanrato.h5gamessdk.fragment.NormalLoginFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.HashMap;

public class SDKLoginActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = "SDKLoginActivity";
	private SDKFragmentManager sdkFragmentManager;
	private BaseFragment mMainFragment;
	private BaseFragment mWelcomeFragment;
	private ImageView iv_close_icon;
	/**
	 * Built lazily by getEventParams and then cached for the rest of this activity's life.
	 */
	HashMap eventParams;
	/**
	 * Kept so onDestroy can tell whether ThirdLoginManager still holds this activity's callback.
	 */
	private ThirdLoginManager.ThirdLoginCallBack thirdLoginCallBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i("SDKLoginActivity", "init");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(ResourceMan.getLayoutId(this, SDKAppManager.getInstance().getResName("SDK_MAIN_ACTIVITY_LAYOUT")));
		initView();

		// If showFragment throws, it runs a second time, and an exception from that second call is
		// not caught.
		try {
			showFragment();
		} catch (Exception e) {
			e.printStackTrace();
			showFragment();
		}
	}

	private void initView() {
		// The icon is found by resource name, so this must run after setContentView for the view
		// to exist.
		iv_close_icon = (ImageView) findViewById(ResourceMan.getResourceId(this, "iv_close_icon"));
		iv_close_icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(iv_close_icon)) {
			finish();
		}
	}

	/**
	 * 显示闪验或手机账号或手机登陆界面
	 */
	private void showFragment() {
		boolean hasLogin = getIntent().getBooleanExtra("hasLogin", false);
		// 如果需要自动登录直接自动登录
		if (hasLogin) {
			autoLogin();
		} else if (ThirdLoginManager.getInstance().isSupport()) {
			initThirdLoginCallback();
			// A stored flag from an earlier successful third-party login. When it is true, the
			// third-party screen is skipped and the account screen opens directly.
			boolean isShanyanLoginSuccessed = DBUtil.getBoolean(this, "sdk_sq_sp_login_state", "key_is_shanyan_login_successed");
			Logger.i("SDKLoginActivity isShanyanLoginSuccessed:" + isShanyanLoginSuccessed);
			// 《手机号上次闪验成功登录标志》 为空，闪验登录失败。 为true，闪验登录成功
			if (!isShanyanLoginSuccessed) {
				goThirdLogin();
			} else {
				// 跳转主页面，valible 为true，点击左上方退回，可以弹出登录/注册界面，为false，无退回箭头
				MainFragment.setCanBack(true);
				toMainFragment();
			}
		} else {// 不支持闪验，走原来的逻辑
			goAccountUI();
		}
	}

	private void goAccountUI() {
		boolean isAccountLoginRecordEmpty = false;
		// With no saved accounts the phone login type is forced; otherwise the last stored type is
		// restored, defaulting to account login. For example, an empty list gives LOGIN_TYPE_PHONE
		// whatever KEY_LOGIN_TYPE holds.
		if (AccountManager.getInstance().getAccountsList(this).size() <= 0) {
			isAccountLoginRecordEmpty = true;
		} else {
			isAccountLoginRecordEmpty = false;
		}
		if (isAccountLoginRecordEmpty) {
			NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
		} else {
			NormalLoginFragment.currentLoginType = ApplicationPrefUtils.getInt(this, "KEY_LOGIN_TYPE", NormalLoginFragment.LOGIN_TYPE_ACCOUNT);
		}
		// The static login type is set before navigating so the fragment reads the chosen type
		// when it opens.
		SDKFragmentManager.getInstance().goFragmentView(this, 4);
	}

	private void autoLogin() {
		// Success closes the activity, and failure drops to the account screen without trying
		// third-party login.
		LoginManager.getInstance().autoLogin(this, new SDKCallback() {

			@Override
			public void onFinished(String info) {
				finish();
			}

			@Override
			public void onFailure() {
				goAccountUI();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.i("SDKLoginActivity onResume()");
		// The static flag is false while this activity is in the foreground and true after onStop.
		// loginResult reads it to decide whether to toast a network error.
		ThirdLoginManager.isShanYanLoginViewShowing = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.i("SDKLoginActivity onStop()");
		ThirdLoginManager.isShanYanLoginViewShowing = true;
	}

	// ThirdLoginManager回调函数
	private void initThirdLoginCallback() {
		thirdLoginCallBack = new ThirdLoginManager.ThirdLoginCallBackAdapter() {
			// One monitor item is shared by loginStart and loginResult: start() is called in
			// loginStart and end() in loginResult. bizId and step are overwritten before each
			// report.
			MonitorItem loginMonitorItem = new MonitorItem();

			@Override
			public void loginStart() {
				loginMonitorItem.setBizId("SHANYAN_LOGIN");
				loginMonitorItem.setStep("SHANYAN_LOGIN_START");
				loginMonitorItem.start();
				// 闪验开始埋点
				DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this, loginMonitorItem);
			}

			@Override
			public void loginAuthShowed() {
				SQEventManager.postEvent(1003);
			}

			@Override
			public void loginResult(int code, String result) {
				Logger.i("ThirdLoginManager goThirdLogin(), code:" + code + ",result:" + result);
				loginMonitorItem.end();
				loginMonitorItem.setBizId("SHANYAN_LOGIN");
				loginMonitorItem.setStep("SHANYAN_LOGIN_RESULT");
				// code=1000,闪验result接口成功，否则失败
				if (code == 1000) {
					loginMonitorItem.setResult("success");
				} else {
					loginMonitorItem.setResult("fail");
				}
				// Log info joins the code and the raw result, so code 1022 with result "x" gives
				// "1022|x".
				loginMonitorItem.setLogInfo(code + "|" + result);
				// 闪验结束埋点
				DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this, loginMonitorItem);
				if (code == 1000) {
					SQEventManager.postEvent(1028);
					// 闪验登录按钮点击
					ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this, "phone_number_login", getEventParams());
					// 闪验手机号登录
					LoginManager.getInstance().shanyanLogin(SDKLoginActivity.this, result, new SDKCallback() {

						@Override
						public void onFinished(String errorCode) {
							Logger.i("shanyanLogin onFinished(),code:" + errorCode);
							// An empty error code means the login succeeded and the activity
							// finishes. Any non-empty code is an error handled below.
							if (!TextUtils.isEmpty(errorCode)) {
								// errorCode以20002打头，带上手机号进入手机号登录
								if (errorCode.startsWith("20002")) {
									try {
										// The phone number is the segment after the first '&', so
										// "20002&abc" yields "abc". With no '&', the index throws,
										// the exception is caught and the previous phoneNum stays.
										String phone = errorCode.split("&")[1];
										if (!TextUtils.isEmpty(phone)) {
											NormalLoginFragment.phoneNum = phone;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// 进入手机号快捷登录界面
									NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
									SDKFragmentManager.getInstance().goFragmentView(SDKLoginActivity.this, 4);
								} else {
									//异常情况 进入官方登录界面
									CommonUtils.showToast(SDKLoginActivity.this,"网络异常，请稍后再试");
									Logger.e("shanyanLogin fail, errorCode:" + errorCode);
									// 跳转主页面，valible 为false，无退回按钮（左箭头）
									MainFragment.setCanBack(false);
									toMainFragment();
								}
							} else {// 正确结果，手机号登录成功
								finish();
							}
						}

						@Override
						public void onFailure() {// 异常情况 进入官方登录界面
							toMainFragment();
						}
					});
				}
				// 官方登录
				else if (code == 1013) {
					// 其他登录方式按钮点击
					ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this, "other_login", getEventParams());
					MainFragment.setCanBack(true);
					// 跳转主页面，valible 为true，点击左上方退回，可以弹出登录/注册界面
					toMainFragment();
				}
				// 闪验或运营商接口错误码
				else {
					if (code == 1011) { // 点击返回键
						// 跳转主页面，valible 为true，点击左上方退回，可以弹出登录/注册界面，为false，无退回箭头
						MainFragment.setCanBack(true);
						ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this, "select_login_return", getEventParams());
					}
					else if(code == 1031){
						CommonUtils.showToast(SDKLoginActivity.this, "请求太过频繁！");
					}
					else {// 其他错误，跳转主页面
						MainFragment.setCanBack(false);
						// The toast appears only while the flag is true, that is after this
						// activity has stopped and before it resumes.
						if (ThirdLoginManager.isShanYanLoginViewShowing) {
							CommonUtils.showToast(SDKLoginActivity.this, "网络异常，请稍后再试");
						}
					}

					// Codes 1011 and 1031 and every other unmatched code reach the account screen
					// after a 500 ms delay on the main looper.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							// 跳转主页面
							toMainFragment();
						}
					}, 500);

				}
			}
		};
		// onDestroy clears this registration only while ThirdLoginManager still holds this same
		// instance.
		ThirdLoginManager.getInstance().setThirdLoginCallBack(thirdLoginCallBack);
	}

	/**
	 * 跳转到第三方登录（闪验）
	 */
	private void goThirdLogin() {
		// The user agreement URL is set on the manager before login starts.
		ThirdLoginManager.getInstance().setUserAgreementUrl(AgreementManager.getInstance().getUserAgreementUrl(AgreementManager.AGREEMENT_URL_FLAG_DEFAULT));
        ThirdLoginManager.getInstance().login(this);
	}

	private HashMap getEventParams() {
		// Values are read once on first use, so later changes to UserInformation do not reach the
		// cached map. gameServerID and idfa are always empty strings.
		if (eventParams == null) {
			eventParams = new HashMap();
			eventParams.put("gameID", UserInformation.getInstance().getAppid());
			eventParams.put("subGameID", UserInformation.getInstance().getData_c_game_id());
			eventParams.put("gameServerID", "");
			eventParams.put("deviceCode", UserInformation.getInstance().getData_device_code());
			eventParams.put("idfa", "");
			eventParams.put("imei", CommonUtils.getDeviceId(this));
			eventParams.put("deviceForm", "android");
			eventParams.put("phoneModel", UserInformation.getInstance().getData_phone_model());
			eventParams.put("phoneBrand", UserInformation.getInstance().getData_phone_brand());
			eventParams.put("loginAccount", UserInformation.getInstance().getmUser().getLogin_account());
			eventParams.put("ext1", UserInformation.getInstance().getData_referer());
			eventParams.put("ext2", UserInformation.getInstance().getData_referer_param());
		}
		return eventParams;
	}

	/**
	 * 跳转账号登录界面
	 */
	private void toMainFragment() {
		// Only delegates to goAccountUI, so every fallback path ends on the same account-screen
		// choice. That includes the paths that call MainFragment.setCanBack first.
		goAccountUI();
	}

	public void hideCloseIcon() {
		if (iv_close_icon != null) {
			// Visibility is changed only when needed, and a null icon before initView is ignored.
			if (iv_close_icon.getVisibility() == View.VISIBLE) {
				iv_close_icon.setVisibility(View.GONE);
			}
		}
	}

	public void showCloseIcon() {
		if (iv_close_icon != null) {
			if (iv_close_icon.getVisibility() != View.VISIBLE) {
				iv_close_icon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Back presses are swallowed, which leaves the close icon as the only way to dismiss this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The agreement dialog and this activity's third-party login callback are released here so
		// they do not outlive this activity.
		AgreementManager.getInstance().destroyDialog();
		// The identity check avoids clearing a callback that a newer instance registered in place
		// of this one.
		if (ThirdLoginManager.getInstance().getThirdLoginCallBack() == thirdLoginCallBack) {
			ThirdLoginManager.getInstance().setThirdLoginCallBack(null);
		}
	}
}
