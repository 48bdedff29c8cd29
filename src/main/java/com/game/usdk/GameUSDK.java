/*
 * Acts as the single entry point of an aggregated game SDK. Each game call (init, login, pay,
 * logout, reportData, exit and the activity lifecycle hooks) posts an EventManager event and is
 * then handed to the GameUProxyUser or GameUProxyPay plugin proxy, with the game's listener
 * wrapped so outcomes are also posted as events. init reads ids from manifest metadata and channel
 * settings from asset files, then waits for agreement confirmation before sending the package-info
 * request, recording device info, loading plugins, enabling events and starting the user plugin.
 * The stored request response drives the update, notice and agreement dialogs, while context, pid,
 * channel ids and client id are shared state set during init and read by the getters.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.interfaces.IData;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.manager.EventManager.Event;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUInitParams;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameURespOfInit;
import com.game.usdk.model.GameUser;
import com.game.usdk.platform.Platform;
import com.game.usdk.plugin.GameUProxyPay;
import com.game.usdk.plugin.GameUProxyUser;
import com.game.usdk.weidget.GameUSDKAgreementDialog;
import com.game.usdk.weidget.GameUSDKNoticeDialog;
import com.game.usdk.weidget.GameUSDKSplashView;
import com.game.usdk.weidget.GameUSDKUpdateDialog;
import com.game.usdk.weidget.GameUSDKWebviewDialog;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.PermissionManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;
import com.lanrato.gamessdk.modules.third.OAIDManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Implements the user, pay and data interfaces mostly by forwarding to the plugin proxies;
 * isSupportMethod answers false for every name.
 */
public class GameUSDK implements IGamePayPluginApi, IGameUserPluginApi, IData {
	/**
	 * Created on the first getInstance call and reused afterwards, so all fields below live for
	 * the life of the process.
	 */
	private static GameUSDK instance;
	/**
	 * Starts as an empty GameUser and changes only through setGameUser; the login wrapper below
	 * passes its user to the game without storing it here.
	 */
	private GameUser gameUser = new GameUser();
	private boolean isFromH5 = false;
	/**
	 * Set to true only when the init response carries a non-empty agreement url; showAgreement
	 * returns early while it is false.
	 */
	private boolean isShowAgreement = false;
	private GameUParams gameUParams;
	/**
	 * appId and sqGameId are filled by initParamsFromMetaData, outChildGameID by
	 * initConfigFromAssets; all stay empty strings until init runs.
	 */
	private String appId = "";
	private String sqGameId = "";
	private String outChildGameID = "";
	private String appKey = "";
	/**
	 * Device UUID taken in initConfigFromAssets and returned by getClientId.
	 */
	private String clientId = "";
	/**
	 * Set by init and read through getContext by the dialogs, preferences and permission code, so
	 * those steps need init to have run first.
	 */
	private Context mContext;
	/**
	 * Stays null until the package-info request succeeds and its data parses; showAgreement does
	 * nothing while it is null.
	 */
	private GameURespOfInit initResp;
	private GameUSDKAdPlugin mGameUSDKAdPlugin;

	private GameUSDK() {
		// The debug flag is applied once, when the singleton is first built.
		LoggerU.setDebug(GameUSDKCheckList.isDebug);
	}

	public static GameUSDK getInstance() {
		if (instance == null) {
			instance = new GameUSDK();
		}
		return instance;
	}

	@Deprecated
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Forwards with a null activity, so the proxy's onCreate and the splash step both receive
		// null.
		this.onCreate(null, savedInstanceState);
	}

	@Override
	public void onCreate(Activity mainActivity, Bundle savedInstanceState) {
		// Order: the create event, then plugin loading (a no-op if already loaded), then the user
		// proxy's onCreate, then the splash view.
		EventManager.postEvent(Event.EVENT_ACTIVITY_CREATE, null);
		initPlugs();
		GameUProxyUser.getInstance().onCreate(mainActivity, savedInstanceState);
		addSplashView(mainActivity);
	}

	private void addSplashView(Activity mainActivity) {
		// A missing or empty splash.cfg only logs a warning and shows no splash.
		String splashInfo = SDKTools.readConfig2Str(mainActivity, "splash.cfg");
		if (TextUtils.isEmpty(splashInfo)) {
			LoggerU.w("闪屏未配置");
		} else {
			LoggerU.i("闪屏内容：\n" + splashInfo);
			GameUSDKSplashView splashView = new GameUSDKSplashView(mainActivity);
			splashView.show();
			splashView.setMsgs(splashInfo);
		}
	}

	/**
	 * Only stored and returned here; nothing in this class calls it.
	 */
	private GameUSwitchAccountListener switchAccountListener;

	public GameUSwitchAccountListener getSwitchAccountListener() {
		return switchAccountListener;
	}

	public void setSwitchAccountListener(GameUSwitchAccountListener switchAccountListener) {
		this.switchAccountListener = switchAccountListener;
	}

	/**
	 * Default pid used when UNION_PID is not configured, and the prefix that initDeviceInfo checks
	 * before touching Platform.isIgnoreReportEvent.
	 */
	public static final String PID_DEFAULT = "37h5";
	private String pid = PID_DEFAULT;
	/**
	 * Falls back to pid, not to PID_DEFAULT, when UNION_PID_INTERCEPTOR is empty in
	 * config_sdk.properties.
	 */
	private String interceptorPid = PID_DEFAULT;//拦截服的渠道

	@Override
	public void init(final Context context, final GameUInitListener listener) {
		// Stored first because every later step, including the dialogs shown from the network
		// callback, reads the context through getContext.
		this.mContext = context;
		EventManager.postEvent(Event.EVENT_POLYMERIZATION_INIT, null);
		// Wraps the game's listener: the game is told first and the event posted after, and on
		// failure the event extra carries the code as decimal text plus the message.
		GameUInitListener initListener = new GameUInitListener() {
			@Override
			public void initSuccess() {
				listener.initSuccess();
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_INIT_SUCCESS, null);
			}

			@Override
			public void initFail(int code, String msg) {
				listener.initFail(code, msg);
				HashMap<String, String> initFailExtra = new HashMap<>();
				initFailExtra.put("code", code + "");
				initFailExtra.put("msg", msg);
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_INIT_FAILED, initFailExtra);
			}
		};
		// The metadata step runs before the asset step because the default c_game_id is built from
		// sqGameId; a missing SDK.GAMEID is reported through initListener but does not stop the
		// calls below.
		initParamsFromMetaData(context, initListener);
		initConfigFromAssets(context, initListener);
		// Nothing inside onConfirm runs until the user confirms the agreement dialog, so the
		// server request, plugin init and the game's init callback all wait on it.
		AntiAddictionManager.getInstance().showAgreementDialog(context, new GameUSDKAgreementDialog.AgreementDialogCallback() {
			@Override
			public void onConfirm() {
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_ACCEPT_AGREEMENT, null);
				//第一步，调用初始化接口
				initRequest(context);
				// The request above is asynchronous, so device info and plugin init run without
				// waiting for its response; initPlugs is skipped if onCreate already loaded the
				// plugins.
				initDeviceInfo();
				initPlugs();
				EventManager.enableEvent();
				// The game's initSuccess or initFail comes from the user proxy through the
				// wrapper, not from the package-info request.
				GameUProxyUser.getInstance().init(context, initListener);
			}
		});
	}

	private void initRequest(final Context context) {
		// The init parameters are serialized to JSON and read back as a String-to-String map so
		// each field becomes one form field of the POST.
		GameUInitParams initParams = new GameUInitParams(context);
		String params_json = JSON.toJSONString(initParams);
		HashMap<String, String> reqMap = JSONObject.parseObject(params_json, new TypeReference<HashMap<String, String>>() {
		});
		SDKNetworkApi sdkNetworkApi = new SDKNetworkApi(context, false);
		sdkNetworkApi.postRequest("https://gameapi.example/index.php?c=app-pakageinfo", reqMap, new SDKNetworkCallback() {
			@Override
			public void onSuccess(int code, String msg, String data) {
				LoggerU.i("[init] resp Success, data:" + data + ",msg:" + msg);
				try {
					// The response data is parsed into GameURespOfInit; a null result logs and
					// returns, so no update, notice or agreement dialog appears.
					initResp = JSONObject.parseObject(data, GameURespOfInit.class);
					LoggerU.d("initResp:" + JSONObject.toJSON(initResp));
					if (initResp == null) {
						LoggerU.e("GameUSDK [init] failed, initResp is NULL");
						return;
					}
					LoggerU.i("initResp:" + initResp.toString());
					// The update block has its own try so a bad update config still lets the
					// notice and agreement steps run.
					try {
						//GET 更新配置
						if (initResp.getUpdateConfig() != null
								&& !TextUtils.isEmpty(initResp.getUpdateConfig().updateUrl)) {
							String updateMsg = initResp.getUpdateConfig().updateMsg;
							String updateUrl = initResp.getUpdateConfig().updateUrl;
							// An update dialog appears only when updateUrl is non-empty; updateMsg
							// may be empty.
							GameUSDKUpdateDialog updateDialog = new GameUSDKUpdateDialog(getContext());
							updateDialog.show();
							updateDialog.setUpdateUrl(updateUrl + "");
							updateDialog.setUpdateMsg(updateMsg + "");
						}
					} catch (Exception e) {
						LoggerU.e("聚合SDK解析更新配置异常！");
						e.printStackTrace();
					}

					//GET 公告配置
					if (initResp.getNoticeConfig() != null
							&& !TextUtils.isEmpty(initResp.getNoticeConfig().msg)) {
						// An empty notice title falls back to the default title text; the notice
						// is shown only when msg is non-empty.
						String noticeTitle = TextUtils.isEmpty(initResp.getNoticeConfig().title) ? "公告" : initResp.getNoticeConfig().title;
						GameUSDKNoticeDialog noticeDialog = new GameUSDKNoticeDialog(getContext());
						noticeDialog.show();
						noticeDialog.setTitle(noticeTitle);
						noticeDialog.setNoticeMsg(initResp.getNoticeConfig().msg + "");
					}

					//获取 协议配置
					if (initResp.getAgreementConfig() != null && !TextUtils.isEmpty(initResp.getAgreementConfig().url)) {
						isShowAgreement = true;
						if (initResp.getAgreementConfig().type == 1) {
							showAgreement(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int code, String message, String data) {
				LoggerU.e("GameUSDK [init] failed,code:" + code + ",msg:" + message);
			}

			@Override
			public void onNetError(String errorMsg) {
				LoggerU.e("GameUSDK [init] failed,msg:" + errorMsg);
			}
		});
	}

	public void showAgreement(int type) {
		LoggerU.i("showAgreement() type:" + type);
		// Returns unless a response is loaded, it enabled the agreement, and its type matches; for
		// example, with server type 2, showAgreement(1) returns here and showAgreement(2) goes on.
		if (initResp == null || !isShowAgreement) {
			return;
		} else if (initResp.getAgreementConfig().type != type) {
			return;
		}
		//GET 协议配置
		final String agreementTitle;
		final String agreementBtnText;
		final String showAgainTips;
		// Empty title and button text fall back to built-in defaults; an empty show-again tip
		// stays empty.
		if (TextUtils.isEmpty(initResp.getAgreementConfig().title)) {
			agreementTitle = "用户协议";
		} else {
			agreementTitle = initResp.getAgreementConfig().title;
		}
		if (TextUtils.isEmpty(initResp.getAgreementConfig().okText)) {
			agreementBtnText = "确 认";
		} else {
			agreementBtnText = initResp.getAgreementConfig().okText;
		}
		if (TextUtils.isEmpty(initResp.getAgreementConfig().showAgainTips)) {
			showAgainTips = "";
		} else {
			showAgainTips = initResp.getAgreementConfig().showAgainTips;
		}
		// Read from the "db_usdk_game" preferences with default false; once true, the dialog is
		// never shown again.
		final boolean dontShowAgain = DBUtil.getBoolean(getContext(), "db_usdk_game"
				, "key_dont_show_agreement_again", false);
		// isCheck defaults to "1" when empty; only the exact text "1" turns the check on.
		final String isCheck = TextUtils.isEmpty(initResp.getAgreementConfig().isCheck) ? "1" : initResp.getAgreementConfig().isCheck;
		//使用handler延迟显示
		if (!dontShowAgain) {
			// Posted to the main looper with an 800 ms delay, so the dialog is always built on the
			// main thread even when called from the network callback.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					GameUSDKWebviewDialog agreementDialog = new GameUSDKWebviewDialog(getContext());
					agreementDialog.show();
					agreementDialog.setTitle(agreementTitle + "");
					agreementDialog.setBtnTitle(agreementBtnText + "");
					agreementDialog.setShowAgainTips(showAgainTips);
					agreementDialog.setIsCheck("1".equals(isCheck));
					// Cancel, close and back are all disabled, so the back key and those buttons
					// cannot dismiss it.
					agreementDialog.setCancelable(false);
					agreementDialog.setCloseButtonVisible(false);
					agreementDialog.setBackButtonVisible(false);
					// initResp is read when the runnable runs, 800 ms after the checks above.
					agreementDialog.load(initResp.getAgreementConfig().url + "");
				}
			}, 800);
		}
	}

	private void initDeviceInfo() {
		//记录首次启动时间
		boolean isFirst = DBUtil.getBoolean(getContext(), "db_usdk_game", "key_is_first", true);
		if (isFirst) {
			DBUtil.setBoolean(getContext(), "db_usdk_game", "key_is_first", false);
			DBUtil.setString(getContext(), "db_usdk_game", "key_first_launch_time", System.currentTimeMillis() / 1000 + "");
		}
		//配置所需权限标记位，大于0的才强制申请所需权限
		try {
			// SDK_CONFIG_FORCE_PERMISSION comes from game.cfg with default -1; forced permission
			// requests are on only for values above 0. A non-numeric value or a context that is
			// not an Activity throws, and the catch below skips this block but not the OAID step.
			int permissionConfigFlag = Integer.parseInt(SDKTools.readPropertites(getContext(), "game.cfg").getProperty("SDK_CONFIG_FORCE_PERMISSION", "-1"));
			LoggerU.i("initPermissions() permissionConfigFlag:" + permissionConfigFlag);
			PermissionManager.getInstance((Activity) getContext()).setForceRequestPermissions(permissionConfigFlag > 0);
			//仅在渠道号为 37h5 的渠道下生效
			if (TextUtils.isEmpty(pid) || pid.startsWith(PID_DEFAULT)) {
				Platform.isIgnoreReportEvent = (permissionConfigFlag == -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The OAID arrives asynchronously and is stored in DataReportManager, which is where
		// getOAID reads it; until then getOAID returns whatever the manager already holds.
		OAIDManager.getInstance(getContext()).getDeviceIds(new OAIDManager.AppIdsUpdater() {
			@Override
			public void onReturnOAID(String oaid) {
				LoggerU.i("聚合SDK获取到OAID：" + oaid);
				DataReportManager.getInstance().setOAID(oaid);
			}

			@Override
			public void onError(String errorMsg) {
				LoggerU.e("get OAID error:" + errorMsg);
			}
		});
	}

	/**
	 * Guards initPlugs, which is reached from both onCreate and the agreement confirmation, so the
	 * plugins load once.
	 */
	private boolean isPluginLoaded = false;

	private void initPlugs() {
		if (isPluginLoaded) {
			return;
		}
		// The user plugin is loaded before the pay plugin, and the flag is set only after both
		// calls return.
		GameUProxyUser.getInstance().initPlugin();
		GameUProxyPay.getInstance().initPlugin();
		isPluginLoaded = true;
	}


	/**
	 * Reads config_sdk.properties into gameUParams, resolves pid and interceptorPid, fills the
	 * channel from channel.cfg with defaults, derives the inner and outer child game ids, and
	 * stores the channel in DataReportManager for the getters below.
	 */
	public GameUParams initConfigFromAssets(final Context context, GameUInitListener listener) {
		//聚合SDK 读取assets下的config_sdk.properties
		Map<String, String> configs = SDKTools.getAssetPropConfig(context, "config_sdk.properties");
		gameUParams = new GameUParams(configs);
		pid = gameUParams.getString("UNION_PID");
		interceptorPid = gameUParams.getString("UNION_PID_INTERCEPTOR");
		if (TextUtils.isEmpty(pid)) {
			pid = PID_DEFAULT;
			LoggerU.e("pid not config, DEFAULT value be set ! => " + pid);
		}
		if (TextUtils.isEmpty(interceptorPid)) {
			interceptorPid = pid;
			LoggerU.w("interceptorPid not config, set pid  ! => " + interceptorPid);
		}
		LoggerU.i("pid  => " + pid + ",interceptorPid:" + interceptorPid);
		// An existing channel is reused, so a pt_type or c_game_id already set there is kept,
		// because those two fields are filled only when empty.
		GameUChannel gameChannel = DataReportManager.getInstance().getGameChannel();
		if (gameChannel == null) {
			gameChannel = new GameUChannel();
		}
		Properties prop = SDKTools.readPropertites(context, "channel.cfg");
		gameChannel.third_platform = prop.getProperty("THIRD_PLATFORM", "");
		gameChannel.pt_code = prop.getProperty("PT_CODE", "h5yx");
		gameChannel.browser = prop.getProperty("BROWSER", "");
		gameChannel.plat_form = prop.getProperty("PLAT_FORM", "h5sdk");
		gameChannel.referer_type = prop.getProperty("REFERER_TYPE", "h503");
		// The REFERER default reads getPlatformId, which is the pid resolved a few lines above, so
		// this must stay after the pid step.
		gameChannel.referer = prop.getProperty("REFERER", GameUSDK.getInstance().getPlatformId());
		gameChannel.referer_param = prop.getProperty("REFERER_PARAM", "jhsdk");
		gameChannel.ad_param = prop.getProperty("AD_PARAM", "jhsdk");
		gameChannel.ad_type = prop.getProperty("AD_TYPE", "");
		gameChannel.bid = prop.getProperty("BID", "");
		gameChannel.lid = prop.getProperty("LID", "");
		String ptTypeFromConfig = gameUParams.getString("PT_TYPE");
		LoggerU.i(" get PT_TYPE from config:" + ptTypeFromConfig);
		// PT_TYPE from config is used only when the channel has none and the value is neither
		// empty nor "null" in any case; otherwise pt_type ends up "2".
		if (TextUtils.isEmpty(gameChannel.pt_type) && !TextUtils.isEmpty(ptTypeFromConfig)
				&& !ptTypeFromConfig.toLowerCase().equals("null")) {
			LoggerU.i(" set PT_TYPE from config:" + ptTypeFromConfig);
			gameChannel.pt_type = ptTypeFromConfig;
		}
		if (TextUtils.isEmpty(gameChannel.pt_type)) {
			//未配置时，固定都用2
			LoggerU.i("\n get PT_TYPE is null, set PT_TYPE default!\n");
			gameChannel.pt_type = "2";
		}
		String data_version_alias = prop.getProperty("VERSION_ALIAS", "");
		String data_version_alias_id = prop.getProperty("VERSION_ALIAS_ID", "");
		//c_game_id
		if (TextUtils.isEmpty(gameChannel.c_game_id)) {
			String prefix_cgameid = "android.game.";
			if (TextUtils.isEmpty(data_version_alias)) {
				//未配置 别名，则 c_game_id 默认为 saohaiGameID
				gameChannel.c_game_id = prefix_cgameid + GameUSDK.getInstance().getSQGameId();
			} else {
				if (data_version_alias.contains(".")) {
					gameChannel.c_game_id = data_version_alias;
				} else {
					gameChannel.c_game_id = prefix_cgameid + data_version_alias;
				}
				//华为广告包，c_game_id 加 _ad 后缀
				if ("huawei".equals(pid)) {
					String installChannel = SDKTools.getMetaData(getContext()).getString("install_channel", "");
					LoggerU.i("华为包，installChannel：" + installChannel);
					if (HUAWEI_AD_CHANNEL.equals(installChannel)) {
						gameChannel.c_game_id = prefix_cgameid + data_version_alias + "_ad";
						LoggerU.i("华为广告包，c_game_id：" + gameChannel.c_game_id);
					}
				}
			}
			// When the device platform equals the literal checked here, the package name replaces
			// every c_game_id chosen above.
			if (DataReportManager.getInstance().getDevicePlatform().equals("yyb")) {
				gameChannel.c_game_id = context.getPackageName();
			}
		}
		// The outer id defaults to c_game_id, but a non-empty, digits-only VERSION_ALIAS_ID such
		// as "5678" replaces it, so c_game_id and fx_c_game_id can differ.
		this.outChildGameID = gameChannel.c_game_id;
		this.clientId = DeviceUUIDFactory.getInstance(context).getDeviceUUID();
		if (!TextUtils.isEmpty(data_version_alias_id) && TextUtils.isDigitsOnly(data_version_alias_id)) {
			this.outChildGameID = data_version_alias_id;
		}
		gameChannel.fx_c_game_id = this.outChildGameID;
		LoggerU.i("gameusdk gameid: " + getAppId()
				+ " ,innerChildGameID: " + gameChannel.c_game_id
				+ ",outChildGameID: " + this.outChildGameID
				+ ",pt_type: " + gameChannel.pt_type);
		DataReportManager.getInstance().setGameChannel(gameChannel);

		return gameUParams;
	}

	/**
	 * appId and sqGameId come from int metadata turned into text. A missing SDK.GAMEID key leaves
	 * appId empty and is reported through initFail. Any exception here, including a missing
	 * metadata bundle, is rethrown as IllegalArgumentException and stops init.
	 */
	public void initParamsFromMetaData(final Context context, GameUInitListener listener) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appId = appInfo.metaData.containsKey("SDK.GAMEID") ? "" + appInfo.metaData.getInt("SDK.GAMEID") : "";
			appKey = appInfo.metaData.getString("SDK.APPKEY");
			// Bundle.getInt returns 0 for a missing key, so an absent SQH5SDK.appid yields
			// sqGameId "0" rather than an empty string.
			sqGameId = "" + appInfo.metaData.getInt("SQH5SDK.appid");
			if (TextUtils.isEmpty(appId)) {
				// initFail does not return, so the key is still read and the debug log below still
				// runs.
				listener.initFail(-1, "SQH5SDK.appid must define in metaData");
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("SDK.GAMEID must define in metaData");
		}
		LoggerU.d("initParamsFromMetaData -> id:" + appId + ",k:" + appKey);
	}

	/**
	 * Null until initConfigFromAssets has run.
	 */
	public GameUParams getParams() {
		return gameUParams;
	}

	public GameUser getGameUser() {
		return gameUser;
	}

	public void setGameUser(GameUser gameUser) {
		this.gameUser = gameUser;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppId() {
		return appId;
	}

	public String getSQGameId() {
		return sqGameId;
	}

	@Override
	public void pay(final Context context, final GameUOrder order, final GameUPayListener listener) {
		// The request event is posted before delegating; the wrapper then tells the game first and
		// posts the success or failure event after.
		EventManager.postEvent(Event.EVENT_POLYMERIZATION_PAY, null);
		GameUPayListener payListener = new GameUPayListener() {
			@Override
			public void paySuccess() {
				listener.paySuccess();
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_PAY_SUCCESS, null);
			}

			@Override
			public void payFail(int code, String msg) {
				listener.payFail(code, msg);
				HashMap<String, String> extra = new HashMap<>();
				extra.put("code", code + "");
				extra.put("msg", msg);
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_PAY_FAILED, extra);
			}
		};
		GameUProxyPay.getInstance().pay(context, order, payListener);
	}

	@Override
	public void login(final Context context, final GameULoginListener listener) {
		EventManager.postEvent(Event.EVENT_POLYMERIZATION_LOGIN, null);
		GameULoginListener loginListener = new GameULoginListener() {
			@Override
			public void loginSuccess(GameUser gameUser) {
				// The extras come from the user passed to the callback; this class's gameUser
				// field is not updated here.
				listener.loginSuccess(gameUser);
				HashMap<String, String> loginSuccessExtra = new HashMap<>();
				loginSuccessExtra.put("uid", gameUser.getUid());
				loginSuccessExtra.put("uname", gameUser.getUname());
				loginSuccessExtra.put("token", gameUser.getToken());
				loginSuccessExtra.put("puid", gameUser.getPuid());
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_LOGIN_SUCCESS, loginSuccessExtra);
			}

			@Override
			public void loginFail(int code, String errMsg) {
				listener.loginFail(code, errMsg);
				HashMap<String, String> loginFailExtra = new HashMap<>();
				loginFailExtra.put("code", code + "");
				loginFailExtra.put("errMsg", errMsg);
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_LOGIN_FAILED, loginFailExtra);
			}
		};
		GameUProxyUser.getInstance().login(context, loginListener);
	}

	@Override
	public void logout(final Context context, final GameULogoutListener listener) {
		EventManager.postEvent(Event.EVENT_POLYMERIZATION_LOGOUT, null);
		GameULogoutListener logoutListener = new GameULogoutListener() {
			@Override
			public void logoutSuccess() {
				listener.logoutSuccess();
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_LOGOUT_SUCCESS, null);
			}

			@Override
			public void logoutFail(int code, String errMsg) {
				listener.logoutFail(code, errMsg);
				HashMap<String, String> logoutFailExtra = new HashMap<>();
				logoutFailExtra.put("code", code + "");
				logoutFailExtra.put("errMsg", errMsg);
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_LOGOUT_FAILED, logoutFailExtra);
			}
		};
		GameUProxyUser.getInstance().logout(context, logoutListener);
	}

	@Override
	public void reportData(GameUGameData data) {
		// The data always goes to the user proxy first; events follow only for types 1001 to 1004,
		// with 1001 carrying zone fields only and 1002 to 1004 adding role id, name, create time
		// and level as text.
		GameUProxyUser.getInstance().reportData(data);
		HashMap<String, String> commonReportDataExtra = new HashMap<>();
		commonReportDataExtra.put("zoneId", data.getZoneId());
		commonReportDataExtra.put("zoneName", data.getZoneName());
		switch (data.getDataType()) {
			case 1001: {
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_CHOOSE_SERVER, commonReportDataExtra);
				break;
			}
			case 1002: {
				commonReportDataExtra.put("roleId", data.getRoleId());
				commonReportDataExtra.put("roleName", data.getRoleName());
				commonReportDataExtra.put("RoleCreateTime", data.getRoleCTime());
				commonReportDataExtra.put("roleLevel", data.getRoleLevel() + "");
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_CREATE_ROLE, commonReportDataExtra);
				break;
			}
			case 1003: {
				commonReportDataExtra.put("roleId", data.getRoleId());
				commonReportDataExtra.put("roleName", data.getRoleName());
				commonReportDataExtra.put("RoleCreateTime", data.getRoleCTime());
				commonReportDataExtra.put("roleLevel", data.getRoleLevel() + "");
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_ENTER_GAME, commonReportDataExtra);
				break;
			}
			case 1004: {
				commonReportDataExtra.put("roleId", data.getRoleId());
				commonReportDataExtra.put("roleName", data.getRoleName());
				commonReportDataExtra.put("RoleCreateTime", data.getRoleCTime());
				commonReportDataExtra.put("roleLevel", data.getRoleLevel() + "");
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_ROLE_UPDATE, commonReportDataExtra);
				break;
			}
			// Any other data type is still passed to the proxy above, but no event is posted.
			default: {
				//不上报其他类型
			}
		}
	}

	@Override
	public void exit(final Context context, final GameUExitListener listener) {
		EventManager.postEvent(Event.EVENT_POLYMERIZATION_EXIT, null);
		GameUExitListener exitListener = new GameUExitListener() {
			@Override
			public void exitSuccess() {
				// Here the event is posted before the game's callback, the reverse order of the
				// other wrappers.
				EventManager.postEvent(Event.EVENT_POLYMERIZATION_EXIT_SUCCESS, null);
				listener.exitSuccess();
			}
		};
		GameUProxyUser.getInstance().exit(context, exitListener);
	}

	@Override
	public void postGiftCode(String code) {
		GameUProxyUser.getInstance().postGiftCode(code);
	}

	@Override
	public void queryAntiAddiction(final Context context, final GameURealNameListener listener) {
		GameUProxyUser.getInstance().queryAntiAddiction(context, listener);
	}

	@Override
	public void realNameRegister() {
		GameUProxyUser.getInstance().realNameRegister();
	}

	public void performFeature(int type) {
		// Passes a null listener to the proxy.
		performFeature(type, null);
	}

	@Override
	public void performFeature(int type, GameUGoPageListener listener) {
		GameUProxyUser.getInstance().performFeature(type, listener);
	}

	public void openWebView(String url) {
		// Passes a null listener to the proxy.
		openWebView(url, null);
	}

	@Override
	public void openWebView(String url, GameUGoPageListener listener) {
		GameUProxyUser.getInstance().openWebView(url, listener);
	}

	public String getOAID() {
		return DataReportManager.getInstance().getOAID();
	}


	//============================================================ event start
	//Activity Life Cycle
	@Override
	public void onStart() {
		// Each lifecycle hook below posts its activity event first and then forwards the same call
		// to the user proxy.
		EventManager.postEvent(Event.EVENT_ACTIVITY_START, null);
		GameUProxyUser.getInstance().onStart();
	}

	@Override
	public void onPause() {
		EventManager.postEvent(Event.EVENT_ACTIVITY_PUASE, null);
		GameUProxyUser.getInstance().onPause();
	}

	@Override
	public void onResume() {
		EventManager.postEvent(Event.EVENT_ACTIVITY_RESUME, null);
		GameUProxyUser.getInstance().onResume();
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		EventManager.postEvent(Event.EVENT_ACTIVITY_NEWINTENT, null);
		GameUProxyUser.getInstance().onNewIntent(newIntent);
	}

	@Override
	public void onStop() {
		EventManager.postEvent(Event.EVENT_ACTIVITY_STOP, null);
		GameUProxyUser.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		EventManager.postEvent(Event.EVENT_ACTIVITY_DESTORY, null);
		GameUProxyUser.getInstance().onDestroy();
	}


	@Override
	public void onRestart() {
		EventManager.postEvent(Event.EVENT_ACTIVITY_RESTART, null);
		GameUProxyUser.getInstance().onRestart();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		EventManager.postEvent(Event.EVENT_ACTIVITY_RESULT, null);
		GameUProxyUser.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		EventManager.postEvent(Event.EVENT_ACTIVITY_CONFIGURATION_CHANGED, null);
		GameUProxyUser.getInstance().onConfigurationChanged(newConfig);
	}

	@Deprecated
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		// Deprecated spelling that forwards to onRequestPermissionsResult.
		this.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		EventManager.postEvent(Event.EVENT_ACTIVITY_PERMISSIONS_RESULT, null);
		// Only the SDK's own init and settings request codes produce the finish event, with both
		// arrays as text such as "[android.permission.CAMERA]" and "[0]"; every result is still
		// forwarded to the proxy.
		if (requestCode == PermissionManager.PERMISSION_REQUEST_CODE_INIT || requestCode == PermissionManager.PERMISSION_REQUEST_CODE_SETTING) {
			HashMap<String, String> permissionExtra = new HashMap<>();
			permissionExtra.put("permissions", Arrays.toString(permissions));
			permissionExtra.put("grantResults", Arrays.toString(grantResults));
			EventManager.postEvent(Event.EVENT_POLYMERIZATION_PERMISSIONS_FINISH, permissionExtra);
		}
		GameUProxyUser.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}


	//============================================================ event end
	@Override
	public boolean isSupportMethod(String methodName) {
		// Returns false for any method name.
		return false;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public String getPlatformId() {
		return pid;
	}

	public String getChildGameId() {
		// Warns when the outer id is empty, which is its value before initConfigFromAssets has
		// run.
		String cGameID = outChildGameID + "";
		if (TextUtils.isEmpty(cGameID)) {
			LoggerU.e("获取 c_game_id 失败，请检查是否在 init() 后调用");
		}
		return cGameID;
	}

	public String getClientId() {
		return clientId;
	}

	public GameUChannel getGameChannel() {
		// A new empty channel is returned when none is stored, but it is not saved back, so each
		// such call gets a fresh object.
		GameUChannel gameUChannel = DataReportManager.getInstance().getGameChannel();
		if (gameUChannel == null) {
			LoggerU.e("获取 Game Channel 失败，请检查是否在 init() 后调用");
			gameUChannel = new GameUChannel();
		}
		return gameUChannel;
	}

	public boolean isFromH5() {
		return isFromH5;
	}

	public void setFromH5(boolean fromH5) {
		isFromH5 = fromH5;
	}

	public String getInterceptorPid() {
		return interceptorPid;
	}

	public GameUSDKAdPlugin getAdPlugin() {
		// Created on first request and reused after that.
		if (mGameUSDKAdPlugin == null) {
			mGameUSDKAdPlugin = new GameUSDKAdPlugin();
		}
		return mGameUSDKAdPlugin;
	}

	/**
	 * Compared with the install_channel metadata to decide whether c_game_id gets the "_ad"
	 * suffix.
	 */
	public static final String HUAWEI_AD_CHANNEL = "AppGallery_AD";
}
