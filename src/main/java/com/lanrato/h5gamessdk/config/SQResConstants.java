/*
 * Holds resource names, not ids, of the SDK's layouts, style and message strings. Each value is
 * turned into an id at runtime by a by-name lookup such as ResourceMan's getters, which return 0
 * for a name absent from the app package.
 */
package com.lanrato.h5gamessdk.config;

/**
 * Resource names of the platform SDK, read by name through reflection
 * (SDKAppManager.getResName), handed to SDKAppManager.init.
 */
public class SQResConstants {

	/**
	 * These names are layout resources; with ResourceMan they go through getLayoutId.
	 */
	public static final String SDK_MAIN_ACTIVITY_LAYOUT = "sq_h5_sdk_main_activity_layout";
	public static final String SDK_POP_ACCOUNT_LIST = "sq_h5_sdk_pop_account_list";
	public static final String SDK_DIALOG_ANTI_ADDICTION = "sq_h5_sdk_dialog_anti_addiction";
	public static final String SDK_DIALOG_REALNAME = "sq_h5_sdk_dialog_realname";
	/**
	 * A style name; with ResourceMan it goes through getStyleId.
	 */
	public static final String SDK_DIALOG_STYLE = "sq_h5_sdk_dialog_style";
	/**
	 * If one of these is shown through SDKUtil.showToastByName and the name is missing, the id is
	 * 0 and no toast appears.
	 */
	public static final String SDK_NOT_LOGIN = "sq_h5_sdk_not_login";
	public static final String SDK_LOGIN_FAIL = "sq_h5_sdk_login_fail";
	public static final String SDK_REGISTER_FAIL = "sq_h5_sdk_register_fail";
	public static final String SDK_LOGIN_SUCCESS = "sq_h5_sdk_login_success";
	public static final String SDK_PHONE_EMPTY = "sq_h5_sdk_phone_empty";
	public static final String SDK_PHONE_ERROR = "sq_h5_sdk_phone_error";
	public static final String SDK_ACCOUNT_EMPTY = "sq_h5_sdk_account_empty";
	public static final String SDK_PWD_EMPTY = "sq_h5_sdk_pwd_empty";
	public static final String SDK_NOT_READ_USER_AGREEMENT = "sq_h5_sdk_not_read_user_agreement";
}
