/*
 * Holds, in one process-wide instance, the device, package, channel and login state that the rest
 * of the SDK reads through plain getters and setters. initCellPhoneInfo fills device and package
 * fields from the Context and from Build constants. initAdConfig reads the app id from manifest
 * meta-data and channel values from channel.cfg, then derives the channel game id. data_game_id is
 * copied from appid in both init methods, so it holds the manifest id only once initSDKParams, run
 * inside initAdConfig, has succeeded. Only the creation of the instance is guarded; the fields
 * themselves are plain and unsynchronized.
 */
package com.lanrato.h5gamessdk.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.network.NetworkUtils;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.DeviceUUIDFactory;
import com.gamesdk.baselibs.utils.Installation;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.MacAddressUtil;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.Properties;

public class UserInformation {
	
	private static final String TAG = "UserInformation";
	/**
	 * volatile makes the double-checked locking in getInstance work, so another thread cannot see
	 * a reference to a half-constructed object.
	 */
	private static volatile UserInformation instance = null;
	/**
	 * Zero-length array whose only role is to be the monitor that getInstance synchronizes on.
	 */
	private static byte[] lock = new byte[0];
	
	/**
	 * Result of reading channel.cfg, which may be null; initAdConfig treats null the same as a
	 * file in which every key is missing.
	 */
	private Properties adConfigProperties;
	
	/**
	 * Starts as an empty string, so getData_oaid returns "" rather than null until setData_oaid is
	 * called.
	 */
	private String data_oaid = "";
	private String data_apps; //随机生成保存的deviceid
	private String data_deviceplate; // 原厂ID
	private String data_imei; //deviceid
	private String data_package_name;// 包名
	private String data_androidid; //androidId 的 MD5
	private String data_ueandroidid; //androidId
	private String data_language; // 语言
	private String data_mac; // mac地址
	private String data_nettype; //网络类型
	private String data_os_version; // 系统版本
	private String data_package_version; // 版本号
	private String data_phone_brand; // 手机品牌
	private String data_phone_manufacturer; // 手机制造商
	private String data_phone_model; // 手机型号
	private String data_publish_platform; // 发行渠道平台
	private String data_referer;
	private String data_referer_param;
	private String data_adparam;
	private String data_adtype;
	private String data_adbid;
	private String data_platform;
	private String data_guidForOnline;
	private String data_sdk_version;
	private String data_game_id; // sdk接入方游戏ID
	private String data_c_game_id; // 渠道统计id
	private String data_fx_c_game_id; // 渠道统计id
	private String data_version_alias; //同款游戏区分字段
	private String data_is_first;
	private String data_isdblink;
	private String data_deep_link_url; //link uri
	
	private String data_device_code;	//跨域设备唯一ID
	private String data_activation_code; //设备唯一ID
	private String data_activation_time;	//设备首次启动时间
	private String data_screenresol; //设备分辨率
	
	private String appid;
	
	/**
	 * Whole seconds since the epoch, set by initCellPhoneInfo; tcLoginTime is reset to 0 in the
	 * same call.
	 */
	private long tcSatrtupTime;
	private long tcLoginTime;
	
	private boolean isInit = false;
	private boolean isLogin = false;
	/*是否展示第三方登录*/
	private boolean isOpenThirdPartLogin = false;
	/*是否展示微信登录*/
	private boolean isOpenWXLogin= false;
	/*是否展示QQ登录*/
	private boolean isOpenQQLogin= false;
	/*是否展示微博登录*/
	private boolean isOpenWBLogin= false;
	
	/*是否显示token登录入口*/
	private boolean isDisplayCode = false;
	
	//SQToken信息的实体类
	private SQUserInfo mUser;
	
	public String getData_oaid() {
		Logger.i("get oaid:"+ data_oaid);
		return data_oaid;
	}
	public void setData_oaid(String data_oaid) {
		this.data_oaid = data_oaid;
	}
	/**
	 * Creates an empty SQUserInfo on first access, so callers never receive null; after
	 * setmUser(null), the next call creates a fresh one.
	 */
	public SQUserInfo getmUser() {
		if (mUser == null){
			mUser = new SQUserInfo();
		}
		return mUser;
	}
	public void setmUser(SQUserInfo mUser) {
		this.mUser = mUser;
	}
	public String getData_c_game_id() {
		return data_c_game_id;
	}
	
	public String getData_fx_c_game_id() {
		return data_fx_c_game_id;
	}
	
	public void setData_c_game_id(String c_game_id) {
		this.data_c_game_id = c_game_id;
	}
	/**
	 * Private so that the only way to get an instance is through getInstance.
	 */
	private UserInformation() {

	}

	/**
	 * The outer check skips the lock once the instance exists; the inner check stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static UserInformation getInstance(){
		if(instance == null){
			synchronized (lock) {
				if (instance == null) {
					instance = new UserInformation();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Collects the device and package identifiers through the base library helpers and stores them
	 * in fields. Every call overwrites all of them, generates a new GUID and restarts the startup
	 * clock.
	 */
	public void initCellPhoneInfo(Context context) {
		Logger.printLog(TAG,"phone info start init");
		data_apps = Installation.id(context);
		data_deviceplate = CommonUtils.getDevicePlate();
		data_imei = CommonUtils.getDeviceId(context);
		data_package_name = CommonUtils.getPackageName(context);
		data_ueandroidid = CommonUtils.getAndroidID(context);
		data_androidid = CommonUtils.getMd5EncryptionStr(data_ueandroidid);
		data_language = CommonUtils.getSystemLanguage();
		data_mac = MacAddressUtil.getMacAddress(context);
		data_nettype = NetworkUtils.getNetWorkTypeName(context);
		data_os_version = CommonUtils.getOSVersion();
		data_package_version = CommonUtils.getVersionName(context);
		data_phone_brand = Build.BRAND;
		data_phone_manufacturer = Build.MANUFACTURER;
		// Build.MODEL is stripped of plain spaces, for example "Pixel 7" becomes "Pixel7"; an
		// empty or null model becomes "".
		data_phone_model = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.replaceAll(" ", "");
		data_sdk_version = IGameSDK.SDK_VERSION;
		// Copies whatever appid holds at this moment, so the value depends on whether initAdConfig
		// has already read the manifest.
		data_game_id = appid;
		data_is_first = "";
		data_activation_code = DeviceUUIDFactory.getInstance(context).getDeviceUUID();
		data_device_code = CommonUtils.getUnionDeviceId(context);
		// Only read here; if nothing has stored first_launch_time in preferences yet, the field is
		// "".
		data_activation_time = ApplicationPrefUtils.getString(context, "first_launch_time", "");
		data_screenresol = CommonUtils.getScreenResolution(context);
		data_guidForOnline = CommonUtils.getGUID();
		
		// Integer division truncates milliseconds to whole seconds, for example 1700000000999 ms
		// becomes 1700000000.
		tcSatrtupTime = System.currentTimeMillis()/1000;// sdk 初始化时间 
		tcLoginTime   = 0; // 登录时间
	}
	
	/**
	 * Reads the manifest app id first, because the derived c_game_id may use data_game_id. It then
	 * loads channel.cfg and fills the channel fields, using the same fallback when the file is
	 * null and when a key is absent.
	 */
	public void initAdConfig(Context context) {
		// 获取游戏ID
		initSDKParams(context);
		adConfigProperties = SDKUtil.readPropertites(context, "channel.cfg");
		// The publish platform and the referer both come from the REFERER key, so they are always
		// equal after this method runs.
		data_publish_platform = adConfigProperties == null ? "h5_test" : adConfigProperties.getProperty("REFERER", "h5_test");
		data_referer = adConfigProperties == null ? "h5_test" : adConfigProperties.getProperty("REFERER", "h5_test");
		data_referer_param = adConfigProperties == null ? "" : adConfigProperties.getProperty("REFERER_PARAM", "");
		data_adparam = adConfigProperties == null ? "" : adConfigProperties.getProperty("AD_PARAM","");
		data_adtype = adConfigProperties == null ? "" : adConfigProperties.getProperty("AD_TYPE","");
		data_adbid = adConfigProperties == null ? "" : adConfigProperties.getProperty("BID","");
		data_platform = adConfigProperties == null ? "" : adConfigProperties.getProperty("PLAT_FORM","");
		data_fx_c_game_id = adConfigProperties == null ? "" : adConfigProperties.getProperty("VERSION_ALIAS_ID", "");
		data_version_alias = adConfigProperties == null ? "" : adConfigProperties.getProperty("VERSION_ALIAS", "");
		
		// A c_game_id already set through setData_c_game_id is kept. Otherwise it is derived: with
		// no alias and game id 1001 it becomes "android.game.1001"; alias "abc" gives
		// "android.game.abc"; an alias with a dot, such as "x.y", is used unchanged.
		if (TextUtils.isEmpty(getData_c_game_id())) {
			String prefix_cgameid = "android.game.";
			if (TextUtils.isEmpty(data_version_alias)){
				data_c_game_id = prefix_cgameid + data_game_id;
			}else if (data_version_alias.contains(".")){
				data_c_game_id = data_version_alias;
			}else {
				data_c_game_id = prefix_cgameid + data_version_alias;
			}
		}else {
			// Assigns the field its own value, so an existing c_game_id passes through unchanged.
			data_c_game_id = getData_c_game_id();
		}
		
		Logger.i("get c_game_id:"+ data_c_game_id);
	}
	
	/**
	 * Reads the app id from the application's manifest meta-data under a key that depends on
	 * SDKAppManager.is37SDK(). Every failure, including a missing key, is caught here and reported
	 * through the callback, so initAdConfig always goes on to read channel.cfg.
	 */
	private void initSDKParams(Context context) {
		try {
			String pkgName = context.getPackageName();
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			
			// The key defaults to SQH5SDK.appid and switches to LSSDK.appid when is37SDK() returns
			// false.
			String  META_DATA_NAME_APPID = "SQH5SDK.appid";
			if (!SDKAppManager.getInstance().is37SDK()){
				META_DATA_NAME_APPID = "LSSDK.appid";
			}
			
			// When the key is missing, a toast shows the expected key and the exception thrown
			// next jumps straight to the catch below.
			if (metaData == null || !metaData.containsKey(META_DATA_NAME_APPID)) {
				CommonUtils.showToast(context, "请在 AndroidManifest.xml 中配置"+META_DATA_NAME_APPID);
				throw new IllegalArgumentException("请在AndroidManifest.xml中的[meta-data]配置"+META_DATA_NAME_APPID);
			}
			// String.valueOf also accepts non-string meta-data, for example an integer value 1001
			// becomes "1001".
			appid = String.valueOf(metaData.get(META_DATA_NAME_APPID));
			data_game_id = appid;
			
		} catch (Exception e) {
			e.printStackTrace();
			// Reports code -10002 with the exception message through the callback registered under
			// 1; appid and data_game_id keep their previous values.
			CallbackManager.getInstance().getCallback(1).onFailure(-10002,e.getMessage());
		} 
	}
	
	/**
	 * Returns the GUID produced by the most recent initCellPhoneInfo call, or null if that method
	 * has not run.
	 */
	public String getguidForOnline(){
		return data_guidForOnline;
	}
	
	public String getData_apps() {
		return data_apps;
	}
	public void setData_apps(String data_apps) {
		this.data_apps = data_apps;
	}
	public String getData_deviceplate() {
		return data_deviceplate;
	}
	public void setData_deviceplate(String data_deviceplate) {
		this.data_deviceplate = data_deviceplate;
	}
	public String getData_imei() {
		return data_imei;
	}
	public void setData_imei(String data_imei) {
		this.data_imei = data_imei;
	}
	public String getData_package_name() {
		return data_package_name;
	}
	public void setData_package_name(String data_package_name) {
		this.data_package_name = data_package_name;
	}
	public String getData_androidid() {
		return data_androidid;
	}
	public void setData_androidid(String data_androidid) {
		this.data_androidid = data_androidid;
	}
	
	public String getData_ueandroidid() {
		return data_ueandroidid;
	}
	public void setData_ueandroidid(String data_ueandroidid) {
		this.data_ueandroidid = data_ueandroidid;
	}
	public String getData_language() {
		return data_language;
	}
	public void setData_language(String data_language) {
		this.data_language = data_language;
	}
	public String getData_mac() {
		return data_mac;
	}
	public void setData_mac(String data_mac) {
		this.data_mac = data_mac;
	}
	public String getData_nettype() {
		return data_nettype;
	}
	public void setData_nettype(String data_nettype) {
		this.data_nettype = data_nettype;
	}
	public String getData_os_version() {
		return data_os_version;
	}
	public void setData_os_version(String data_os_version) {
		this.data_os_version = data_os_version;
	}
	public String getData_package_version() {
		return data_package_version;
	}
	public void setData_package_version(String data_package_version) {
		this.data_package_version = data_package_version;
	}
	public String getData_phone_brand() {
		return data_phone_brand;
	}
	public String getData_phone_manufacturer() {
		return data_phone_manufacturer;
	}
	public String getData_phone_model() {
		return data_phone_model;
	}
	public void setData_phone_model(String data_phone_model) {
		this.data_phone_model = data_phone_model;
	}
	public String getData_publish_platform() {
		return data_publish_platform;
	}
	public void setData_publish_platform(String data_publish_platform) {
		this.data_publish_platform = data_publish_platform;
	}
	public String getData_referer() {
		return data_referer;
	}
	public String getData_referer_param() {
		return data_referer_param;
	}
	public String getData_adparam() {
		return data_adparam;
	}
	public String getData_adtype() {
		return data_adtype;
	}
	public String getData_adbid() {
		return data_adbid;
	}
	public String getData_platform() {
		return data_platform;
	}
	public String getData_sdk_version() {
		return data_sdk_version;
	}
	public void setData_sdk_version(String data_sdk_version) {
		this.data_sdk_version = data_sdk_version;
	}
	public String getData_game_id() {
		return data_game_id;
	}
	public void setData_game_id(String data_game_id) {
		this.data_game_id = data_game_id;
	}
	public String getData_is_first() {
		return data_is_first;
	}
	public void setData_is_first(String data_is_first) {
		this.data_is_first = data_is_first;
	}
	public String getData_isdblink() {
		return data_isdblink;
	}
	public void setData_isdblink(String data_isdblink) {
		this.data_isdblink = data_isdblink;
	}
	public String getData_deep_link_url() {
		return data_deep_link_url;
	}
	public void setData_deep_link_url(String data_deep_link_url) {
		this.data_deep_link_url = data_deep_link_url;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	/**
	 * Set from outside through setInit; nothing in this class changes the flag on its own.
	 */
	public boolean isInit() {
		return isInit;
	}
	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	public boolean isOpenWXLogin() {
		return isOpenWXLogin;
	}
	public boolean isOpenQQLogin() {
		return isOpenQQLogin;
	}
	public boolean isOpenWBLogin() {
		return isOpenWBLogin;
	}
	public boolean isOpenThirdPartLogin() {
		return isOpenThirdPartLogin;
	}
	public boolean isDisplayCode() {
		return isDisplayCode;
	}
	public void setDisplayCode(boolean isDisplayCode) {
		this.isDisplayCode = isDisplayCode;
	}
	
	public String getData_device_code() {
		return data_device_code;
	}
	public void setData_device_code(String data_device_code) {
		this.data_device_code = data_device_code;
	}
	public String getData_activation_code() {
		return data_activation_code;
	}
	public void setData_activation_code(String data_activation_code) {
		this.data_activation_code = data_activation_code;
	}
	public String getData_activation_time() {
		return data_activation_time;
	}
	public void setData_activation_time(String data_activation_time) {
		this.data_activation_time = data_activation_time;
	}
	public String getData_screenresol() {
		return data_screenresol;
	}
	public void setData_screenresol(String data_screenresol) {
		this.data_screenresol = data_screenresol;
	}
	public Properties getAdConfigProperties() {
		return adConfigProperties;
	}
	public void setAdConfigProperties(Properties adConfigProperties) {
		this.adConfigProperties = adConfigProperties;
	}
	
	/**
	 * Value is in seconds, not milliseconds, as set in initCellPhoneInfo.
	 */
	public long getTcSatrtupTime() {
		return tcSatrtupTime;
	}
	public void setTcSatrtupTime(long tcSatrtupTime) {
		this.tcSatrtupTime = tcSatrtupTime;
	}
	public long getTcLoginTime() {
		return tcLoginTime;
	}
	/**
	 * Callers set the login time here; initCellPhoneInfo resets it to 0 whenever it runs.
	 */
	public void setTcLoginTime(long tcLoginTime) {
		this.tcLoginTime = tcLoginTime;
	}
	
}
