/*
 * Builds the request parameters for SDK initialisation from the Context, GameUSDK's app and user
 * data, and the current channel. uid, puid and token are field initializers, so they read the
 * current game user before the constructor body runs and stay fixed afterwards; getGameUser() must
 * return non-null at that point.
 */
package com.game.usdk.model;

import android.content.Context;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.ChannelUtil;
import com.game.usdk.xutils.IpUtils;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.LocalUtil;

import java.util.Date;

/** SDK初始化参数
 */
public class GameUInitParams {

	/**
	 * Android is recorded twice: as the string "1" here and as deviceType, which the constructor
	 * sets.
	 */
	public String os = "1";																// 系统：安卓1，ios2

	public String deviceNum;															 // 设备唯一Id

	public String network;																// 网络名称

	public String timestamp;															 // 系统时间戳

	public String ip;																	// ip地址

	public String packageName;															 // apk包名

	public String versionCode;															 // apk版本Code

	public String versionName;															 // apk版本Name

	public String uid = GameUSDK.getInstance().getGameUser().getUid();							  // 用户id

	public String puid = GameUSDK.getInstance().getGameUser().getPuid();							  // 用户独立id

	public String gameId;																	// 游戏id

	public String pid;									// 平台id

	public String token = GameUSDK.getInstance().getGameUser().getToken();							 // 平台用户令牌

    public String channel; // 渠道

	public String sdkVersion;

    public String c_game_id;

    public String fx_c_game_id;

    public static int DEVICE_TYPE_ANDROID = 1;

	public static int DEVICE_TYPE_IOS = 2;

	public int deviceType;

    public String referer;

    public String referParams;

    public String adParams;

    public GameUInitParams(Context context) {

		deviceNum = CommonUtils.getUnionDeviceId(context);

		deviceType = DEVICE_TYPE_ANDROID;

		network = NetworkUtil.getNetworkName(context);

		// Epoch seconds as a string; for example, 1234999 ms gives "1234".
		timestamp = new Date().getTime() / 1000 + "";
		
		ip = IpUtils.getIpAddressString();

		packageName = context.getPackageName();

		versionCode = LocalUtil.getPackageVersion(context);

		versionName = LocalUtil.getPackageVersionName(context);

		gameId = GameUSDK.getInstance().getAppId();

		pid = GameUSDK.getInstance().getPlatformId();

		channel = ChannelUtil.getChannel(context);

		sdkVersion = GameUSDKCheckList.SDK_VERSION;

        // Channel values are copied as they are, and getGameChannel() is called for each field, so
        // it must be non-null. referParams and adParams come from the channel's referer_param and
        // ad_param.
        c_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        
        fx_c_game_id = DataReportManager.getInstance().getGameChannel().fx_c_game_id;

        referer = DataReportManager.getInstance().getGameChannel().referer;

		referParams = DataReportManager.getInstance().getGameChannel().referer_param;

		adParams = DataReportManager.getInstance().getGameChannel().ad_param;
	}

}
