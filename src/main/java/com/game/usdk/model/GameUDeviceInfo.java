/*
 * Collects device and app identifiers into an insertion-ordered map with short keys.
 * getDeviceInfo() turns the map into key=value pairs joined by '|' and Base64-encodes the result.
 * The constructor fills each key once from the Context, Build, DataReportManager and utility
 * helpers; because the class is a public map, entries can still change before encoding.
 */
package com.game.usdk.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;
import com.game.usdk.xutils.tools.utils.ScreenUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap keeps insertion order, so the encoded string lists keys in the order the
 * constructor puts them.
 */
public class GameUDeviceInfo extends LinkedHashMap<String, Object> implements Serializable {

	public static final long serialVersionUID = 1L;

    public static final String KEY_PACKAGE_NAME = "PN";

    public static final String KEY_SDK_VERSION = "SDKV";

    public static final String KEY_DEVICE_CODE = "DC";

	public static final String KEY_IMEI = "IMEI";

	public static final String KEY_PACKAGE_VERSION = "PV";

    public static final String KEY_OS_VERSION = "OS";

    public static final String KEY_DEVICEFORM = "DF";

    public static final String KEY_PHONE_MODEL = "PM";

	public static final String KEY_OAID = "OAID";

    public static final String KEY_UEANDROIDID = "UEADID";

    public static final String KEY_ANDROIDID = "ADID";

    public static final String KEY_IDFA = "IDFA";

    public static final String KEY_RESOLUTION = "RL";

    public static final String KEY_BROWSER = "BW";

    public static final String KEY_ACTIVATION_TIME = "AT";

	public static final String KEY_ACTIVATION_CODE = "AC";

	public static final String KEY_IS_CLIENT = "IC";
	
	/**
	 * The context must be an Activity, because it is cast for ScreenUtil; any other Context makes
	 * the cast throw ClassCastException.
	 */
	public GameUDeviceInfo(Context context){
		put(KEY_IS_CLIENT, "1");
		put(KEY_DEVICEFORM, DataReportManager.getInstance().getDevicePlatform());
		put(KEY_OS_VERSION, CommonUtils.getOSVersion());
		// Stores whatever DBUtil returns for this key, null included; a null value is later
		// encoded as empty text.
		put(KEY_ACTIVATION_TIME, DBUtil.getString(context, "db_usdk_game", "key_first_launch_time"));
		put(KEY_DEVICE_CODE, CommonUtils.getUnionDeviceId(context));
		put(KEY_PHONE_MODEL, Build.MODEL);
		put(KEY_BROWSER, "");
		put(KEY_ACTIVATION_CODE, DeviceUUIDFactory.getInstance(context).getDeviceUUID());
		// Resolution is written as width*height in pixels, for example "1080*2400".
		put(KEY_RESOLUTION, ScreenUtil.getInstance((Activity) context).getPxWidth()+"*"+ScreenUtil.getInstance((Activity) context).getPxHeight());
        put(KEY_PACKAGE_NAME, context.getPackageName());
        put(KEY_PACKAGE_VERSION,CommonUtils.getVersionName(context));
        put(KEY_SDK_VERSION, GameUSDKCheckList.SDK_VERSION);
        put(KEY_IDFA,"");
        // UEADID holds the raw Android ID, and ADID holds the same ID passed through
        // getMd5EncryptionStr.
        put(KEY_UEANDROIDID,CommonUtils.getAndroidID(context));
        put(KEY_ANDROIDID,CommonUtils.getMd5EncryptionStr(CommonUtils.getAndroidID(context)));               // 加MD5
        put(KEY_IMEI,CommonUtils.getDeviceId(context));
        put(KEY_OAID, DataReportManager.getInstance().getOAID());
	}

	/**
	 * Null values become empty text. For example, {IC=1, BW=null} builds "IC=1|BW=|", which is cut
	 * to "IC=1|BW=" and then Base64-encoded without line breaks.
	 */
	public String getDeviceInfo(){
		StringBuilder paramsBuilder = new StringBuilder();
		for (Map.Entry<String, Object> entry : entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			value = value == null ? "":value;
			paramsBuilder.append(key).append("=").append(value).append("|");
		}
		// Drops the final '|' and needs at least one entry (the constructor puts 17); with an
		// empty map, length-1 is negative and substring throws.
		String params = paramsBuilder.toString().substring(0, paramsBuilder.toString().length()-1);
		// getBytes() uses the platform default charset.
		return Base64.encodeToString(params.getBytes(), Base64.NO_WRAP);
	}

}
