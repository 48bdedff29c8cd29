/*
 * Fetches the SDK's startup configuration from the server and applies it: it opens the update,
 * notice and splash dialogs, fills a shared FloatConfig for the floating menu, and stores
 * real-name, guest, logo, cdkey, ROI and quick-login flags that the getters expose later. `init`
 * must run first, because it sets the Context that the red-dot and real-name code use. The server
 * response is parsed one section at a time in a single callback. The floating-menu `sort` section
 * and the local `game.cfg` run after the float section, so they override it. Red dots come from
 * comparing server strings with values saved in app preferences by `updateRedDotRecord`.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQNoticeDialog;
import com.lanrato.h5gamessdk.view.SQSplashView;
import com.lanrato.h5gamessdk.view.SQUpdateDialog;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitConfigManager {

	/**
	 * Created lazily on the first `getInstance` call; every caller then shares this one instance
	 * and its parsed state.
	 */
	private static InitConfigManager instance;
	/**
	 * Set only by `init`. Red-dot parsing, `updateRedDotRecord` and `showRealNameAuthDialog` read
	 * it, and the real-name path casts it to Activity, so `init` should receive an Activity.
	 */
	private Context mContext;

	/**
	 * Raw text of the last non-null init response; it stays empty until a success callback gets a
	 * non-null object.
	 */
	private String initConfig = "";
	private static final String TAG = "InitConfigManager";
	private static final String NAME_JSON_DATA = "data";

	// 更新配置
	private static final String NAME_JSON_UPDATE_CONFIG = "updateConfig";
	private static final String NAME_JSON_UPDATE_URL = "updateUrl";
	private static final String NAME_JSON_UPDATE_MSG = "updateMsg";
	private static final String NAME_JSON_UPDATE_VERSION = "updateVersion";
	private static final String NAME_JSON_UPDATE_TYPE = "updateType";

	// 公告配置
	private static final String NAME_JSON_NOTICE_CONFIG = "noticeConfig";
	private static final String NAME_JSON_NOTICE_MSG = "msg";

	// splash配置
	private static final String NAME_JSON_SPLASH_CONFIG = "splashConfig";
	private static final String NAME_JSON_SPLASH_SPLASHMSGS = "splashMsgs";
	private static final String NAME_JSON_SPLASH_SHOWTIME = "showTime";
	private static final String NAME_JSON_SPLASH_ISSHOWSPLASH = "isShowSplash";
	private static final String NAME_JSON_SPLASH_SPLASHTIPS = "splashTips";

	// 实名配置
	private static final String NAME_JSON_REALNAME_CONFIG = "realnameConfig";
	private static final String NAME_JSON_REALNAME_SHOWONLOGIN = "showOnLogin";
	private static final String NAME_JSON_REALNAME_SHOWBEFOREPAY = "showBeforePay";
	private static final String NAME_JSON_REALNAME_ISFORCEONLOGIN = "isForceOnLogin";
	private static final String NAME_JSON_REALNAME_ISFORCEONPAY = "isForceOnPay";
	private static final String NAME_JSON_REALNAME_REALNAMEURL = "realnameUrl";

	// float config
	private static final String NAME_JSON_FLOAT_CONFIG = "floatConfig";
	private static final String NAME_JSON_FLOAT_SIDE = "floatSide";
	private static final String NAME_JSON_FLOAT_Y = "floatY";
	private static final String NAME_JSON_FLOAT_ISSHOWFLOAT = "isShowFloat";
	private static final String NAME_JSON_FLOAT_WELFARESTATUS = "welfareStatus";
	private static final String NAME_JSON_FLOAT_WELFAREQRCODE = "welfareQrcode";
	private static final String NAME_JSON_FLOAT_ACTIVITYSTATUS = "activityStatus";
	private static final String NAME_JSON_FLOAT_ACTIVITYURL = "activityUrl";
	private static final String NAME_JSON_FLOAT_BBSSTATUS = "bbsStatus";
	private static final String NAME_JSON_FLOAT_BBSURL = "bbsUrl";
	private static final String NAME_JSON_FLOAT_SHARESTATUS = "shareStatus";
	private static final String NAME_JSON_FLOAT_SHAREQRCODE = "shareQrcode";

	/**
	 * The `sort` keys and the `redDot` keys below share strings such as "bbs" and "activity". They
	 * never clash because they are looked up in different sub-objects of floatConfig.
	 */
	private static final String NAME_JSON_FLOAT_SORT_CONFIG = "sort";
	private static final String NAME_JSON_FLOAT_SORT_BBS= "bbs";
	private static final String NAME_JSON_FLOAT_SORT_DOWNLOAD = "download";
	private static final String NAME_JSON_FLOAT_SORT_COUPON= "coupon";
	private static final String NAME_JSON_FLOAT_SORT_ACTIVITY= "activity";
	private static final String NAME_JSON_FLOAT_SORT_WX= "wx";
	private static final String NAME_JSON_FLOAT_REDDOT_BBS = "bbs";
	private static final String NAME_JSON_FLOAT_REDDOT_NEWS = "news";
	private static final String NAME_JSON_FLOAT_REDDOT_GIFTS = "gift";
	private static final String NAME_JSON_FLOAT_REDDOT_ACTIVITY = "activity";
	private static final String NAME_JSON_FLOAT_REDDOT_DOWNLOAD = "download";
	private static final String NAME_JSON_FLOAT_REDDOT_WX = "wx";
	private static final String NAME_JSON_FLOAT_REDDOT_COUPON = "coupon";
	private static final String NAME_JSON_FLOAT_REDDOT_CONFIG = "redDot";
	// guest config
	private static final String NAME_JSON_GUEST_CONFIG = "guestConfig";
	private static final String NAME_JSON_GUEST_SHOWGUEST = "showGuest";

	// logo config
	private static final String NAME_JSON_LOGO_CONFIG = "logoConfig";
	private static final String NAME_JSON_LOGO_SHOWLOGO = "showLogo";

	//手机兑换cdkey配置
	private static final String NAME_JSON_CDKEY_CONFIG = "cdkeyConfig";
	private static final String NAME_JSON_CDKEY_IS_OPEN = "is_open";

	//ROI上报数据配置
	private static final String NAME_JSON_ROI_CONFIG = "roiConfig";
	private static final String NAME_JSON_ROI_STATE = "state";
	//闪验登录配置
	private static final String NAME_JSON_SHANYAN_CONFIG = "syConfig";
	private static final String NAME_JSON_SHANYAN_STATE = "state";




	/**
	 * Defaults used when a config section is missing from the response. `showOnLogin` is forced on
	 * only when the server sends 1.
	 */
	private boolean isShowOnLogin = false;
	private boolean isShowBeforePay = false;
	private boolean isForceOnLogin = false;
	private boolean isForceOnPay = false;
	private String rnUrl = "";
	/**
	 * Parsed float values go into `floatConfig`, not into these three fields. These fields keep
	 * their initial values unless `setFloatSide` changes `floatSide`.
	 */
	private int floatSide = 1;
	private int floatY = 0;
	private boolean isShowFloat = true;
	private boolean isShowGuest = true;
	private boolean isShowLogo = false;
	private boolean isShowShanYanLogin = true;
	private boolean cdkeyFeatureEnabled = false;
	private String roiState = "";


	/**
	 * Latest server red-dot strings. They stay null until `parseRedDotData` gets a non-null
	 * `redDot` object, and `updateRedDotRecord` saves them to preferences as the "seen" values.
	 */
	String bbs_rd_cfg;
	String download_rd_cfg;
	String activity_rd_cfg;
	String news_rd_cfg;
	String gift_rd_cfg;

	/**
	 * Single mutable FloatConfig shared with callers through `getFloatConfig`. Server float
	 * config, `sort` reordering and the local `game.cfg` override all write into it, in that
	 * order.
	 */
	private FloatConfig floatConfig;

	public static InitConfigManager getInstance() {
		if (instance == null) {
			instance = new InitConfigManager();
		}
		return instance;
	}

	private InitConfigManager() {
		if (floatConfig == null) {
			floatConfig = new FloatConfig();
		}
	}

	public String getInitConfig() {
		return initConfig;
	}

	/**
	 * Sends package, version, device, SDK, game ids, referer and ad parameters to INIT_URL. The
	 * callback then applies each response section in turn. Until a success arrives, every getter
	 * returns its default.
	 */
	public void init(final Context context) {
		mContext = context;
		Logger.printLog(TAG, " package manager request start init");
		DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
			@Override
			public void callbackSuccess(JSONObject paramObject) {
				// A null response leaves all state untouched, including `initConfig`.
				if (paramObject != null) {
					initConfig = paramObject.toString();
					Logger.printLog(TAG, "init success:" + initConfig);
					// One try covers every section. An exception stops parsing of the later
					// sections, but dialogs already shown and fields already set stay in effect.
					try {
						JSONObject dataJsonObj = paramObject
								.optJSONObject(NAME_JSON_DATA);
						if (dataJsonObj != null) {
							Logger.printDebugLog(TAG,
									"dataJsonObj:" + dataJsonObj.toString());
							JSONObject updateJsonObj = dataJsonObj
									.optJSONObject(NAME_JSON_UPDATE_CONFIG);
							if (updateJsonObj != null) {
								String updateMsg = updateJsonObj
										.optString(NAME_JSON_UPDATE_MSG);
								String updateUrl = updateJsonObj
										.optString(NAME_JSON_UPDATE_URL);
								String updateVersion = updateJsonObj.optString(NAME_JSON_UPDATE_VERSION, "");
								// `updateType` falls back to 1 when absent; `updateVersion` falls
								// back to an empty string.
								int updateType = updateJsonObj.optInt(NAME_JSON_UPDATE_TYPE, 1);
								UpdateConfig updateConfig = new UpdateConfig();
								updateConfig.setUpdateUrl(updateUrl);
								updateConfig.setUpdateMsg(updateMsg);
								updateConfig.setUpdateVersion(updateVersion);
								updateConfig.setUpdateType(updateType);
								Logger.printDebugLog(TAG, "updateMsg:"
										+ updateMsg + ",updateUrl:" + updateUrl);
								// The update dialog is shown whenever an `updateConfig` object
								// exists; no version comparison is made here.
								SQUpdateDialog mUpdateDialog = new SQUpdateDialog(
										context,updateConfig);
								mUpdateDialog.show();
							}

							JSONObject noticeJsonObj = dataJsonObj
									.optJSONObject(NAME_JSON_NOTICE_CONFIG);
							if (noticeJsonObj != null) {
								Logger.printDebugLog(TAG, "[init] parse notice config");
								String msg = noticeJsonObj
										.optString(NAME_JSON_NOTICE_MSG);
								// The notice dialog is opened only for a non-empty `msg`, and its
								// text is set after `show()`.
								if (!TextUtils.isEmpty(msg)) {
									SQNoticeDialog mNoticeDialog = new SQNoticeDialog(
											context);
									mNoticeDialog.show();
									mNoticeDialog.setNoticeMsg(msg);
								}
							}
							// parse splash config
							JSONObject splashJsonObj = dataJsonObj
									.optJSONObject(NAME_JSON_SPLASH_CONFIG);
							if (splashJsonObj != null) {
								Logger.printDebugLog(TAG, "[init] parse splash config");
								// The splash shows only when `isShowSplash` is exactly 1.
								// `showTime` falls back to 3000 when missing.
								boolean isShowSplash = splashJsonObj.optInt(
										NAME_JSON_SPLASH_ISSHOWSPLASH, 0) == 1;
								long showTime = splashJsonObj.optLong(
										NAME_JSON_SPLASH_SHOWTIME, 3000);
								String splashTips = splashJsonObj
										.optString(NAME_JSON_SPLASH_SPLASHTIPS);
								if (isShowSplash) {
									ArrayList<String> msgs = new ArrayList<String>();
									JSONArray splashMsgs = splashJsonObj
											.optJSONArray(NAME_JSON_SPLASH_SPLASHMSGS);
									// The null check in the loop condition tolerates a missing
									// `splashMsgs` array. Empty entries are dropped, e.g.
									// ["a","","b"] yields [a, b].
									for (int i = 0; splashMsgs != null && i < splashMsgs.length(); i++) {
										String splashMsg = splashMsgs.optString(i);
										if (!TextUtils.isEmpty(splashMsg)) {
											msgs.add(splashMsg);
										}
									}
									SQSplashView mSQSplashView = new SQSplashView(
											context);
									mSQSplashView.setSplashTime(showTime);
									mSQSplashView.setMsgs(msgs);
									mSQSplashView.setTips(splashTips);
									if (!mSQSplashView.isShowing()) {
										mSQSplashView.show();
									}
								}

							}
							// parse realname
							JSONObject realnameJsonObj = dataJsonObj
									.optJSONObject(NAME_JSON_REALNAME_CONFIG);
							if (realnameJsonObj != null) {
								Logger.printDebugLog(TAG, "[init] parse realname config");
								// `showOnLogin` defaults to 1 (on); the other three realname
								// switches default to 0 (off).
								isShowOnLogin = realnameJsonObj.optInt(
										NAME_JSON_REALNAME_SHOWONLOGIN, 1) == 1;
								isShowBeforePay = realnameJsonObj.optInt(
										NAME_JSON_REALNAME_SHOWBEFOREPAY, 0) == 1;
								isForceOnLogin = realnameJsonObj
										.optInt(NAME_JSON_REALNAME_ISFORCEONLOGIN,
												0) == 1;
								isForceOnPay = realnameJsonObj.optInt(
										NAME_JSON_REALNAME_ISFORCEONPAY, 0) == 1;
								// May be empty. `showRealNameAuthDialog` then falls back to the
								// SDK_REALNAME_URL address.
								rnUrl = realnameJsonObj
										.optString(NAME_JSON_REALNAME_REALNAMEURL,
												"");
								Logger.printDebugLog(TAG,
										"parse realname, isShowOnLogin:"
												+ isShowOnLogin
												+ ",isShowBeforePay:"
												+ isShowBeforePay
												+ ",isForceOnLogin:"
												+ isForceOnLogin
												+ ",isForceOnPay:" + isForceOnPay
												+ ",rnUrl:" + rnUrl);
							}

							JSONObject floatJsonObj = dataJsonObj
									.optJSONObject(NAME_JSON_FLOAT_CONFIG);
							if (floatJsonObj != null) {
								Logger.printDebugLog(TAG, "[init] parse float config");
								// The floating view is shown by default (`isShowFloat` 1) and
								// docks on side 1 at y 0 when those keys are missing. The four
								// feature toggles default to off.
								floatConfig
										.setShowFloat(floatJsonObj
												.optInt(NAME_JSON_FLOAT_ISSHOWFLOAT,
														1) == 1);
								floatConfig.setFloatSide(floatJsonObj
										.optInt(NAME_JSON_FLOAT_SIDE, 1));
								floatConfig.setFloatY(floatJsonObj
										.optInt(NAME_JSON_FLOAT_Y, 0));
								floatConfig.setFloatShowWelfares(floatJsonObj
										.optInt(NAME_JSON_FLOAT_WELFARESTATUS, 0) == 1);
								floatConfig.setFloatShowActivity(floatJsonObj
										.optInt(NAME_JSON_FLOAT_ACTIVITYSTATUS, 0) == 1);
								floatConfig.setFloatShowBBS(floatJsonObj
										.optInt(NAME_JSON_FLOAT_BBSSTATUS, 0) == 1);
								floatConfig.setFloatShowShare(floatJsonObj
										.optInt(NAME_JSON_FLOAT_SHARESTATUS, 0) == 1);

								String walfaresQRcodeUrl = floatJsonObj.optString(
										NAME_JSON_FLOAT_WELFAREQRCODE, "");
								String shareQrcodeUrl = floatJsonObj.optString(
										NAME_JSON_FLOAT_SHAREQRCODE, "");
								String activityUrl = floatJsonObj.optString(
										NAME_JSON_FLOAT_ACTIVITYURL, "");
								String bbsUrl = floatJsonObj.optString(
										NAME_JSON_FLOAT_BBSURL, "");
								floatConfig.setFloatWalfaresQRcodeUrl(walfaresQRcodeUrl);
								floatConfig.setFloatShareQrcodeUrl(shareQrcodeUrl);
								floatConfig.setFloatActivityUrl(activityUrl);
								floatConfig.setFloatBbsUrl(bbsUrl);

								// 解析浮窗顺序
								JSONObject sort = floatJsonObj
										.optJSONObject(NAME_JSON_FLOAT_SORT_CONFIG);
								sortFloatIndex(sort);

								//解析红点信息
								JSONObject redDotJsonObj = floatJsonObj.optJSONObject(NAME_JSON_FLOAT_REDDOT_CONFIG);
								parseRedDotData(redDotJsonObj);

							}
							// Read on every successful init, even without a `floatConfig` section.
							// Only the value "0" changes anything, and it can only hide the float,
							// never show it.
							Properties gameConfigProperties = SDKUtil.readPropertites(context, "game.cfg");
							String localShowFloat = gameConfigProperties.getProperty("SDK_CONFIG_FLOATVIEW_IS_SHOW", "1");
							Logger.i("sdk local config isShowFloat ： " + localShowFloat);
							if("0".equals(localShowFloat)){
								floatConfig.setShowFloat(false);
							}

							// parse guest config
							JSONObject guestJsonObj = dataJsonObj
									.optJSONObject(NAME_JSON_GUEST_CONFIG);
							// The guest flag defaults to shown and is pushed to AccountManager
							// only when the section exists.
							if (guestJsonObj != null) {
								Logger.printDebugLog(TAG, "[init] parse guest config");
								isShowGuest = guestJsonObj.optInt(
										NAME_JSON_GUEST_SHOWGUEST, 1) == 1;
								AccountManager.getInstance().setGuestModel(isShowGuest);
							}

							// parse logo config
							JSONObject logoJsonObj = dataJsonObj
									.optJSONObject(NAME_JSON_LOGO_CONFIG);
							// The logo is hidden by default and is forwarded to AccountManager
							// only when the section exists.
							if (logoJsonObj != null) {
								Logger.printDebugLog(TAG, "[init] parse logo config");
								isShowLogo = logoJsonObj.optInt(
										NAME_JSON_LOGO_SHOWLOGO, 0) == 1;
								AccountManager.getInstance().setLogoModel(isShowLogo);
							}

							//解析是否可以使用手机来兑换cdkey参数
							JSONObject cdkeyJsonObj = dataJsonObj
									.optJSONObject(NAME_JSON_CDKEY_CONFIG);
							if(cdkeyJsonObj != null){
								Logger.printDebugLog(TAG,"[init] parse cdkey config");
								// The cdkey feature is on only when `is_open` is exactly 1.
								cdkeyFeatureEnabled = cdkeyJsonObj.optInt(NAME_JSON_CDKEY_IS_OPEN, 0) == 1;
							}

							//解析上报ROI数据参数
							JSONObject roiJsonObj = dataJsonObj
									.optJSONObject(NAME_JSON_ROI_CONFIG);
							if(roiJsonObj != null){
								Logger.printDebugLog(TAG,"[init] parse roi config");
								// Kept as the raw string; it stays "" when the ROI section or its
								// `state` is missing.
								roiState = roiJsonObj.optString(NAME_JSON_ROI_STATE, "");
							}

							//解析闪验登录配置
							JSONObject syJsonObj = dataJsonObj
									.optJSONObject(NAME_JSON_SHANYAN_CONFIG);
							if(syJsonObj != null){
								Logger.printDebugLog(TAG,"[init] parse shanyan config");
								// Quick login stays on unless `state` is something other than 1.
								// When it is off, third-party login support is switched off, and
								// nothing here switches it back on.
								isShowShanYanLogin = syJsonObj.optInt(NAME_JSON_SHANYAN_STATE, 1) == 1;
								if(!isShowShanYanLogin){
									ThirdLoginManager.getInstance().setSupport(false);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void callbackError(String error) {
				// Failure is only logged, so every field keeps its previous or default value.
				Logger.e("SDK get Init Config failed! error:" + error);
			}
		};

		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("packageName", context.getPackageName());
		requestParams.put("versionCode", CommonUtils.getVersionCode(context));
		requestParams.put("versionName", CommonUtils.getVersionName(context));
		requestParams.put("deviceNum", CommonUtils.getUnionDeviceId(context) );
        requestParams.put("sdkVersion", IGameSDK.SDK_VERSION);
		requestParams.put("cGameId", UserInformation.getInstance().getData_c_game_id());
		requestParams.put("gameId", UserInformation.getInstance().getData_game_id());
		requestParams.put("referer", UserInformation.getInstance().getData_publish_platform());
		//获取买量参数
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity();
		String referParams = (String) httpRequestEntity.get("REFERER_PARAM");
		String adParams = (String)httpRequestEntity.get("AD_PARAM");
		requestParams.put("referParams",referParams);
		requestParams.put("adParams", adParams);

		RequestModel params = new RequestModel(
				UrlManager.getInstance().getUrlByName("INIT_URL"),
				context, requestParams, false);
		DoRequestUtils.doRequest(context, callback, params);
	}

	/**
	 * A red dot is turned on when the server string is non-empty and differs from the preference
	 * saved when that menu item was last opened. For example, server bbs "v2" with saved "v1"
	 * shows the dot; after a tap, `updateRedDotRecord` saves "v2", so the next init shows no dot.
	 * This method never turns a dot off, except for the gift dot in the catch block.
	 */
	private void parseRedDotData(JSONObject redDotJsonObj) {
		//默认不更新红点信息
		if(redDotJsonObj != null){
			try {
				Logger.i("\nredDotJsonObj:"+redDotJsonObj.toString());
				bbs_rd_cfg = redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_BBS,"");
				activity_rd_cfg = redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_ACTIVITY,"");
				news_rd_cfg = redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_NEWS,"");
				gift_rd_cfg = redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_GIFTS,"");
				download_rd_cfg = redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_DOWNLOAD,"");
				Logger.d("\nbbs_rd_cfg:"+bbs_rd_cfg+"\n");
				Logger.d("activity_rd_cfg:"+activity_rd_cfg+"\n");
				Logger.d("news_rd_cfg:"+news_rd_cfg+"\n");
				Logger.d("gift_rd_cfg:"+gift_rd_cfg+"\n");
				Logger.d("download_rd_cfg:"+download_rd_cfg+"\n");

				//获取本地缓存信息，如果不等于 redDot 则显示小红点
				if(!TextUtils.isEmpty(bbs_rd_cfg) && !bbs_rd_cfg.equals(ApplicationPrefUtils.getString(mContext,"KEY_REDDOT_BBS_INFO",""))){
					floatConfig.setFloatShowBBSRedDot(true);
				}
				if(!TextUtils.isEmpty(download_rd_cfg) && !download_rd_cfg.equals(ApplicationPrefUtils.getString(mContext,"KEY_REDDOT_DOWNLOAD_INFO",""))){
					floatConfig.setFloatShowDownloadRedDot(true);
				}
				if(!TextUtils.isEmpty(activity_rd_cfg) && !activity_rd_cfg.equals(ApplicationPrefUtils.getString(mContext,"KEY_REDDOT_ACTIVITY_INFO",""))){
					floatConfig.setFloatShowActivityRedDot(true);
				}
				if(!TextUtils.isEmpty(news_rd_cfg) && !news_rd_cfg.equals(ApplicationPrefUtils.getString(mContext,"KEY_REDDOT_NEWS_INFO",""))){
					floatConfig.setFloatShowNewsRedDot(true);
				}
				// The gift value must parse as an int other than 0. "0" shows no dot. A non-number
				// such as "abc" throws NumberFormatException, and the catch forces the gift dot
				// off, while dots set above stay on.
				if(!TextUtils.isEmpty(gift_rd_cfg) && Integer.parseInt(gift_rd_cfg) != 0
						&& !gift_rd_cfg.equals(ApplicationPrefUtils.getString(mContext,"KEY_REDDOT_GIFTID",""))){
					Logger.d("有最新礼包！");
					floatConfig.setFloatShowGiftRedDot(true);
				}
			} catch (Exception e) {
				floatConfig.setFloatShowGiftRedDot(false);
				Logger.e("红点解析异常！请检查数据格式");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据float menu 点击update记录
	 * @param floatMenuItemIndex
	 */
	public void updateRedDotRecord(int floatMenuItemIndex) {
		if(floatMenuItemIndex == 1){ //礼包
			ApplicationPrefUtils.setString(mContext, "KEY_REDDOT_GIFTID",gift_rd_cfg);
		}else if(floatMenuItemIndex == 2){ //新闻
			ApplicationPrefUtils.setString(mContext, "KEY_REDDOT_NEWS_INFO",news_rd_cfg);
		}else if(floatMenuItemIndex == FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE){ //活动
			ApplicationPrefUtils.setString(mContext, "KEY_REDDOT_ACTIVITY_INFO",activity_rd_cfg);
		}else if(floatMenuItemIndex == FloatMenuItem.FLOAT_MENU_INDEX_BBS){ //论坛
			ApplicationPrefUtils.setString(mContext, "KEY_REDDOT_BBS_INFO",bbs_rd_cfg);
		}else if(floatMenuItemIndex == FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD){ //下载
			ApplicationPrefUtils.setString(mContext, "KEY_REDDOT_DOWNLOAD_INFO",download_rd_cfg);
		}
	}

	/**
	 * Each key's position is its position in `names()`, and `resetFloatIndex` turns that into a
	 * menu slot. An exception stops the remaining keys, and any slots already assigned stay.
	 */
	private void sortFloatIndex(JSONObject sortJsonObj) {
		String key = null;
		if (sortJsonObj != null){
			try {
				JSONArray names = sortJsonObj.names();
				for (int index = 0; index < names.length(); index++){
					key = sortJsonObj.names().get(index).toString();
					resetFloatIndex(sortJsonObj, key, index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Slots start at 4, so position 0 becomes index 4. Unknown keys are ignored but still use up a
	 * position: {"x":…, "bbs":…} gives bbs index 5. Bbs, download and activity are visible only
	 * with a non-empty value, while coupon and wx are always turned on.
	 */
	private void resetFloatIndex(JSONObject sort, String key, int index){
		String value;
		
		if(key.equals(NAME_JSON_FLOAT_SORT_BBS)){
			value = sort.optString(NAME_JSON_FLOAT_SORT_BBS,"");
			// Writes a static field of FloatMenuItem, so the new order is visible to all code
			// using these indices, including `updateRedDotRecord`.
			FloatMenuItem.FLOAT_MENU_INDEX_BBS = index+4;
			floatConfig.setFloatShowBBS(!TextUtils.isEmpty(value));
			floatConfig.setFloatBbsUrl(value);
		}
		
		if(key.equals(NAME_JSON_FLOAT_SORT_DOWNLOAD)){
			value = sort.optString(NAME_JSON_FLOAT_SORT_DOWNLOAD,"");
			FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD = index+4;
			floatConfig.setFloatShowDownload(!TextUtils.isEmpty(value));
		}
		
		if(key.equals(NAME_JSON_FLOAT_SORT_ACTIVITY)){
			value = sort.optString(NAME_JSON_FLOAT_SORT_ACTIVITY,"");
			FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE = index+4;
			floatConfig.setFloatShowActivity(!TextUtils.isEmpty(value));
			floatConfig.setFloatActivityUrl(value);
		}
		
		if(key.equals(NAME_JSON_FLOAT_SORT_COUPON)){
			value = sort.optString(NAME_JSON_FLOAT_SORT_COUPON,"");
			FloatMenuItem.FLOAT_MENU_INDEX_FULI = index+4;
			floatConfig.setFloatShowWelfares(true);
			floatConfig.setFloatWalfaresQRcodeUrl(value);
		}		
		if(key.equals(NAME_JSON_FLOAT_SORT_WX)){
			value = sort.optString(NAME_JSON_FLOAT_SORT_WX,"");	
			FloatMenuItem.FLOAT_MENU_INDEX_WX = index+4;
			floatConfig.setFloatShowWX(true);
			floatConfig.setFloatWXUrl(value);
		}
	}

	/**
	 * Returns true when a real-name web page is opened now (login) or scheduled (pay), and false
	 * otherwise. In the login case the user must be non-adult and `showOnLogin` on; in the pay
	 * case, non-adult and `showBeforePay` on. The matching force flag is passed in the Bundle
	 * under "isForce".
	 */
	public boolean showRealNameAuthDialog(boolean isOnLogin, SQWebviewDialog.DialogDismissCallback dismissCallback) {
		boolean isShow = true;
		// The fallback URL is cached in `rnUrl`, so later calls skip the lookup.
		if (TextUtils.isEmpty(rnUrl)) {
			rnUrl = UrlManager.getInstance()
					.getUrlByName("SDK_REALNAME_URL");
		}
		boolean isAdult = UserInformation.getInstance().getmUser().isAdult();
		// Set before any branch runs, so PayManager reflects login or pay context even when no
		// page is shown.
		PayManager.getInstance().isGoPay = !isOnLogin;
		if (isOnLogin && isShowOnLogin) {
			if(!isAdult) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isForce", isForceOnLogin);
				UrlManager.getInstance().startWebView(
						(Activity) mContext,
						UrlManager.getInstance().appendParams2WebUrl(
								mContext, rnUrl),
						"", bundle);
			} else {
				isShow = false;
			}
		} else if (!isOnLogin && isShowBeforePay) {
			if(!isAdult) {
				// The pay-time page is posted to the main looper with a 1000 delay, so this path
				// can be called off the UI thread; the method still returns true right away.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Bundle bundle = new Bundle();
						bundle.putBoolean("isForce", isForceOnPay);
						UrlManager.getInstance().startWebView(
								(Activity) mContext,
								UrlManager.getInstance().appendParams2WebUrl(
										mContext, rnUrl),
								"", bundle);
					}
				}, 1000);
			} else {
				isShow = false;
			}
		} else {
			isShow = false;
		}
		return isShow;
	}
	
	/**
	 * Returns the shared instance itself, so callers see later changes from `init`, and their
	 * changes are visible here.
	 */
	public FloatConfig getFloatConfig(){
		return floatConfig;
	}

	public boolean isShowFloat() {
		return isShowFloat;
	}

	public int getFloatSide() {
		return floatSide;
	}

	public int getFloatY() {
		return floatY;
	}

	/**
	 * Only this setter changes `floatSide`; `init` writes the server value into `floatConfig`
	 * instead.
	 */
	public void setFloatSide(int floatSide) {
		this.floatSide = floatSide;
	}

	public boolean isCdkeyFeatureEnabled() {
		return cdkeyFeatureEnabled;
	}

	/**
	 * Raw `state` string from `roiConfig`, or "" if none was received.
	 */
	public String getRoiState() {
		return roiState;
	}

	/**
	 * Starts true and becomes false only when a `syConfig` section has a `state` other than 1.
	 */
	public boolean isShowShanYanLogin() {
		return isShowShanYanLogin;
	}
}
