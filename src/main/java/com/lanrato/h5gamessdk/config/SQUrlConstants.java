/*
 * Holds the SDK's addresses as public string constants: web pages shown to the user, and API
 * endpoints for init, login and registration, pay, anti-addiction and real name, and reporting.
 * These are compile-time constants, so javac inlines them into classes that reference them
 * directly. Changing one needs those classes recompiled, while a lookup by field name through
 * reflection reads the current value.
 */
package com.lanrato.h5gamessdk.config;

/**
 * URLs of the platform SDK, read by name through reflection
 * (UrlManager.getUrlByName), handed to SDKAppManager.init.
 */
public class SQUrlConstants {

	/**
	 * Not a URL, though kept with them and reachable by the same by-name lookup.
	 */
	public static final String SCRETKEY = "YOUR_SECRET_KEY";

	// web pages
	public static final String SDK_HELPER_URL = "https://h5.example/sdk/helper.html";
	public static final String SDK_HELPER_URL_PORT = "https://h5.example/sdk/helper_port.html";
	public static final String SDK_KEFU_CONTROLLER_URL = "https://h5.example/sdk/kefu.html";
	public static final String SDK_PAY_URL = "https://h5.example/sdk/pay.html";
	public static final String FORGET_PWD = "https://h5.example/sdk/forget_pwd.html";
	/**
	 * This page already carries the query "from=sdk", so extra parameters must be appended with
	 * '&', not '?'.
	 */
	public static final String USER_AGREEMENT = "https://h5.example/sdk_agreement.html?from=sdk";
	public static final String SDK_REALNAME_URL = "https://h5.example/sdk/realname.html";

	// init
	public static final String INIT_URL = "https://h5api.example/sdk/init";

	// login and register
	public static final String GUEST_URL = "https://h5api.example/login/guest";
	public static final String GUEST_CHECK_URL = "https://h5api.example/login/guest_check";
	public static final String LOGIN_URL = "https://h5api.example/login/account";
	public static final String AUTO_LOGIN_URL = "https://h5api.example/login/auto";
	public static final String PHONE_LOGIN_URL = "https://h5api.example/login/phone";
	public static final String PHONE_SHANYAN_LOGIN_URL = "https://h5api.example/login/shanyan";
	public static final String SMS_CODE_URL = "https://h5api.example/login/sms_code";
	public static final String CHECK_ACCOUNT_URL = "https://h5api.example/register/check_account";
	public static final String GET_AUTOSET_ACCOUNT = "https://h5api.example/register/autoset_account";
	public static final String REGISTER_URL = "https://h5api.example/register/account";
	public static final String URL_CHECK_NEED_CDKEY = "https://h5api.example/cdkey/need";
	public static final String URL_CHECK_CDKEY = "https://h5api.example/cdkey/check";
	public static final String URL_VOUCHERS_COUNT = "https://h5api.example/user/vouchers";

	// pay
	public static final String SDK_CREATE_ORDER_URL = "https://h5api.example/pay/create_order";
	public static final String SDK_PAY_APP_URL = "https://h5api.example/pay/app_pay";
	public static final String SDK_PAY_RESULT_URL = "https://h5api.example/pay/result";
	public static final String SDK_PAY_H5_RESULT_URL = "https://h5api.example/pay/h5_result";

	// anti-addiction and real name
	public static final String URL_REALNAME_AUTH = "https://h5api.example/auth/realname";
	public static final String URL_ANTI_ADDICTION_PUSH = "https://h5api.example/auth/anti_addiction";

	// reports
	public static final String URL_REPORT_ROLE = "https://h5api.example/report/role";
	public static final String URL_REPORT_EVENT = "https://h5api.example/report/event";
	public static final String URL_REPORT_MONITOR = "https://h5api.example/report/monitor";
	public static final String URL_REPORT_FLOAT_CLICK = "https://h5api.example/report/float_click";
	public static final String URL_REPORT_TUIA = "https://h5api.example/report/tuia";
}
