/*
 * Gathers device, app, SDK and channel attributes once, at construction, into public string
 * fields. Field initializers read Build values first, then the constructor fills the rest from the
 * Context, the GameUSDK and DataReportManager singletons, and the current game channel. Nothing
 * refreshes the values afterwards, so a fresh timestamp or network name needs a new instance.
 */
package com.game.usdk.model;

import android.content.Context;
import android.os.Build;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.IpUtils;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.LocalUtil;

import java.util.Date;

/**SDK基础参数
 */
public class GameUBaseParams {
    
    /**
     * Read from Build in field initializers, which run before the constructor body.
     */
    public String phone_model = Build.MODEL; // 手机型号 android
    
    public String os_sdk_code = Build.VERSION.SDK_INT + "";
    
    public String os_version = Build.VERSION.RELEASE; // operating system
    
    public String timestamp; // 系统时间戳
    
    public String guid; // 用户标识

    public String nettype; // 网络名称

    public String gid;   // 游戏id

    public String pkgName; // 包名

    public String pkgVersionCode; // apk版本Code

    public String pkgVersionName; // apk版本Name

    public String sdkVersion; // SDK版本

    public String dev; // 设备唯一编码

    public String device_plate; // 设备平台信息

    public String game_id;

    public String sq_game_id;

    public String sub_game_id;

    public String pid;

    public String ip;

    public static int DEVICE_TYPE_ANDROID = 1;
    public static int DEVICE_TYPE_IOS = 2;
    public int deviceType;

    /**
     * These empty defaults never survive construction: the constructor assigns each one from the
     * channel or a literal, so whatever the channel holds, null included, ends up here.
     */
    public String pt_code = "";

    public String referer = "";

    public String referer_type = "";

    public String referer_param = "";

    public String ad_type = "";

    public String ad_param = "";

    public String bid = "";

    public String lid = "";

    public String app_param = "";

    public String browser = "";

    public String c_game_id = "";

    public String fx_c_game_id;

    /**
     * The default "2" is likewise replaced by the channel's pt_type.
     */
    public String pt_type = "2"; // 平台类型


    public GameUBaseParams(Context context) {

        dev = CommonUtils.getUnionDeviceId(context);

        deviceType = DEVICE_TYPE_ANDROID;

        nettype = NetworkUtil.getNetworkName(context);

        // Epoch seconds as a decimal string; for example, 1234999 ms gives "1234".
        timestamp = new Date().getTime() / 1000 + "";
        
        ip = IpUtils.getIpAddressString();

        pkgName = context.getPackageName();

        pkgVersionCode = LocalUtil.getPackageVersion(context);
        
        pkgVersionName = LocalUtil.getPackageVersionName(context);

        // gid and game_id both hold getAppId(), while sq_game_id is fetched through its own
        // getter.
        gid = GameUSDK.getInstance().getAppId();

        game_id = GameUSDK.getInstance().getAppId();

        sq_game_id = GameUSDK.getInstance().getSQGameId();

        pid = GameUSDK.getInstance().getPlatformId();
        
        sdkVersion = GameUSDKCheckList.SDK_VERSION;

        guid = DataReportManager.getInstance().getGUID();

        device_plate = DataReportManager.getInstance().getDevicePlatform();

        // getGameChannel() is called again for each field and dereferenced at once, so it must
        // return a non-null channel before this constructor runs.
        pt_code = DataReportManager.getInstance().getGameChannel().pt_code;

        referer = DataReportManager.getInstance().getGameChannel().referer;

        referer_type = DataReportManager.getInstance().getGameChannel().referer_type;

        referer_param = DataReportManager.getInstance().getGameChannel().referer_param;

        ad_type = DataReportManager.getInstance().getGameChannel().ad_type;

        ad_param = DataReportManager.getInstance().getGameChannel().ad_param;

        bid = DataReportManager.getInstance().getGameChannel().bid;

        lid = DataReportManager.getInstance().getGameChannel().lid;

        // A fixed literal rather than a channel value, and browser is set back to empty.
        app_param = "jhsdk";

        browser = "";

        pt_type = DataReportManager.getInstance().getGameChannel().pt_type;

        c_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;

        // sub_game_id reuses the channel's c_game_id, so right after construction it always equals
        // c_game_id.
        sub_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        fx_c_game_id = DataReportManager.getInstance().getGameChannel().fx_c_game_id;
    }
}
