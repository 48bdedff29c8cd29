/*
 * Connects the Unity game to Android system services and to the game SDK helpers through one
 * shared instance. Most methods read UnityPlayer.currentActivity when called, so they expect a
 * Unity activity to be running. Work that touches views, the clipboard or activity shutdown is
 * posted to that activity's UI thread. Device and channel data come from CommonUtils,
 * DataReportManager, GameUSDK and system services, while login, payment and reporting calls pass
 * straight to SqwanHelper and GetUIHelper. A few values persist between calls: the cached package
 * name, the clipboard manager stored by the copy method, the cached total memory and the JJ
 * restart flag.
 */
package com.dalrolor.dalrolor.newplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUDeviceInfo;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;
import com.game.usdk.xutils.tools.utils.ScreenUtil;
import com.gamesdk.baselibs.notch.NotchScreenManager;
import com.dalrolor.dalrolor.getuihelper.GetUIHelper;
import com.dalrolor.dalrolor.notchAdapt.ScreenAdaptation;
import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.dalrolor.dalrolor.util.BatteryReceiver;
import com.dalrolor.dalrolor.util.ChangeBrightness;
import com.dalrolor.dalrolor.util.GsmSignalStrListener;
import com.dalrolor.dalrolor.util.Logger;
import com.dalrolor.dalrolor.util.WifiSignalStrUtil;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UnityInterfaceImp
{
	/**
	 * Created eagerly, so every caller shares the instance state below through this one object.
	 */
	public static UnityInterfaceImp instance = new UnityInterfaceImp();
	/**
	 * Filled by GetPackageName on its first successful lookup and reused after that.
	 */
	private String packageName = null;
	/**
	 * Stays null until CopyTextToClipboard has run once on the UI thread, so GetTextFromClipboard
	 * returns null before any copy made through this class.
	 */
	private ClipboardManager clipboard = null;
	
	/**
	 * Returns whatever activity Unity holds at the moment. The brightness and memory methods call
	 * this instead of reading the field directly, and some of them check the result for null.
	 */
	private Activity unityActivity()
    {
        return UnityPlayer.currentActivity;
    }
	
	public void ThrowException() {
		int[] arr= new int[3];
		int i = arr[6]; // 该处产生数组越界异常，导致闪退
	}
	
	/**
	 * Reads the value BatteryReceiver last stored in its static field; the battery itself is not
	 * queried here.
	 */
	public int getCurBattery() {
		return BatteryReceiver.curBattery;
	}
	
	/**
	 * Finishes the current activity on the UI thread while a background thread starts the
	 * package's launch intent and then kills this process, so the app comes back as a new process.
	 */
	public void restartApplication()
    {
		 Logger.d("RestartApplication");
         UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        	 public void run(){
        		 new Thread(){
					@Override
					 public void run() {  
						String pkName = GetPackageName();
					    Intent intent = UnityPlayer.currentActivity.getBaseContext().getPackageManager()  
					        .getLaunchIntentForPackage(pkName);  
					    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					    UnityPlayer.currentActivity.startActivity(intent); 
					    // Killing the process after startActivity drops all static state,
					    // including this singleton, so the relaunched activity starts without any
					    // of it.
					    android.os.Process.killProcess(android.os.Process.myPid());
			        }
				}.start();
				 UnityPlayer.currentActivity.finish();
	         }
		 });
    }
	
	/**
	 * Set when a JJ restart is requested before SqwanHelper has finished init. It is volatile so a
	 * value written on one thread is seen by isJJPlatformNeedRestart on another.
	 */
	private volatile boolean isJJNeedRestart = false;
	public boolean isJJPlatformNeedRestart(){
		return isJJNeedRestart;
	}
	
	public void restartApplicationForJJ(){
		// If the SDK is not ready, the request is only recorded and the method returns, so the
		// caller has to check isJJPlatformNeedRestart and call again later. Otherwise it runs
		// performFeature, then kills the process.
		if(SqwanHelper.instance.isInitOk() == false){
			isJJNeedRestart = true;
			return;
		}
		
		Logger.d("JJ Platform RestartApplication");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
       	 public void run(){
       		 new Thread(){
					@Override
					 public void run() {  
						SqwanHelper.instance.performFeature();
					    android.os.Process.killProcess(android.os.Process.myPid());
			        }
				}.start();
				 UnityPlayer.currentActivity.finish();
	        }
		 });
	}
	
	public String GetPackageName(){
		try {
			// The lookup runs only while the cache is unset; once it has a value, that value is
			// returned for the life of the process. An exception, for example when there is no
			// current activity, returns "" and leaves the cache unset.
			if(packageName == null || packageName == "") {
				String pkName = UnityPlayer.currentActivity.getPackageName();
				Logger.d("pkName:" + pkName);
				packageName = pkName;
			}
			return packageName;
		}catch(Exception e){
			return "";
		}
	}
	
	public void CopyTextToClipboard(final String text) {
		// Runs on the UI thread, so the copy happens after this call has returned. The manager
		// fetched here is stored in the field for later reads.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            public void run(){  
        		 clipboard = (ClipboardManager)
        				 UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
     			 // "data" is only the clip's label; the text is the payload.
     			 ClipData clip = ClipData.newPlainText("data", text);
     			 clipboard.setPrimaryClip(clip);
          }
	    });  
    }
	
	public String GetTextFromClipboard() {
		try {
			// Returns the first item's text only when a plain-text clip exists. It returns null
			// when no copy has been made through this class, when the clip is another type, or
			// when any call throws.
			if(clipboard != null && clipboard.hasPrimaryClip()
					&& clipboard.getPrimaryClipDescription()
					.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
	            ClipData cdText = clipboard.getPrimaryClip();
	            ClipData.Item item = cdText.getItemAt(0);
	            return item.getText().toString();
	        }
		}catch(Exception e){}
        return null;
	}
	
	public int GetCameraNum() {
	    return Camera.getNumberOfCameras();
	}
	
	/**
	 * Checks the granted CAMERA permission, then actually opens the default camera and writes its
	 * parameters back. A failure in open, getParameters or setParameters means unusable. For
	 * example, on a device with no back camera Camera.open returns null, getParameters throws and
	 * the result is false.
	 */
	public boolean IsCameraCanUse(){
        boolean isReadyToUse = true;
        boolean hasPermission = (PackageManager.PERMISSION_GRANTED == UnityPlayer.currentActivity.getPackageManager().checkPermission("android.permission.CAMERA", GetPackageName()));
        if (hasPermission) {
            Camera mCamera = null;
            try {
                mCamera = Camera.open();
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                isReadyToUse = false;
            }
            // The camera is released whenever it was opened, so other code can claim it
            // afterwards.
            if (mCamera != null)
                mCamera.release();
        }else isReadyToUse = false;
        return isReadyToUse;
    }
	
	public boolean IsHasSomePermission(String permission) {
	    return PackageManager.PERMISSION_GRANTED == UnityPlayer.currentActivity.getPackageManager().checkPermission(permission, GetPackageName());
	}
	
	public void RequestCameraPermission() {
		// Below API 23 permissions are granted at install, so no request is made. The request is
		// also skipped when the camera already opens.
		if (Build.VERSION.SDK_INT >= 23 && !IsCameraCanUse())
		    GetUIHelper.instance.requestCameraPermission();
	}
	
	public void RequestRecordPermission() {
		GetUIHelper.instance.requestRecordPermission();
	}
	
	public static void showSQWebDialog(final String url) {
		// Casts the current activity to UnityActivity, so the cast succeeds only while an activity
		// of that class is current.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
            	 ((UnityActivity)UnityPlayer.currentActivity).ShowWebDialog(url);
            }
        });
	}
	
	public static void openWebView(final String url) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
            	// Result codes are only logged; the caller gets no success or failure signal.
            	GameUSDK.getInstance().openWebView(url, new GameUGoPageListener() {
            		public void performSuccess(int code) {
            			Logger.d("openWebView performSuccess:" + code);
            		}

            		public void performFail(int code,String msg) {
            			Logger.d("openWebView performFail:" + code + " " + msg);
            		}
            	});
            }
        });
	}
	
	public String GetPhoneMsg() {
		// Joins brand and model with an underscore, and any spaces in the model are kept.
		return android.os.Build.BRAND + "_" + android.os.Build.MODEL;
	}
	
	public void InstallApk(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)),
              "application/vnd.android.package-archive");
        UnityPlayer.currentActivity.startActivity(intent);
	}
	
	public  String GetVersion(){
        // Returns null when there is no activity or the package lookup fails. GetVersionName reads
        // the version through CommonUtils instead.
        if (UnityPlayer.currentActivity == null) {
            return null;
        }
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(UnityPlayer.currentActivity.getPackageName(),0);
            return packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException e) {
            return null;
        }
	}
	
	public String GetCurrentNetType(){
		if (UnityPlayer.currentActivity == null) {
            return null;
        }
		// Unrecognised network types are reported as 4G
		String type = "_4G";
        ConnectivityManager cm = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives NONE.
        if (info == null) {
            type = "NONE";
        } 
        else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "WIFI";
        } 
        else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // For example, EDGE maps to _2G, HSDPA to _3G and LTE to _4G. Mobile subtypes not
            // listed here, and non-wifi, non-mobile connections such as ethernet, keep the initial
            // value.
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                type = "_2G";
            } 
            else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA || subType == TelephonyManager.NETWORK_TYPE_EVDO_A || subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                type = "_3G";
            } 
            else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                type = "_4G";
            }
        }
        return type;
	}
	
	/**
	 * Levels for mobile and wifi come from different sources; NONE and any other type give 0.
	 */
	public int GetSignalStr() {
		int lvl = 0;
		String netType = GetCurrentNetType();
		if(netType.equals("_2G") || netType.equals("_3G") || netType.equals("_4G")) {
			// Treats CurSiganlStr as a 0-100 value, scales it to 0-6 and truncates. For example,
			// 75 gives 75/100*6 = 4.5, returned as 4.
			lvl = (int)(GsmSignalStrListener.CurSiganlStr/100f*6);
		}
		else if(netType.equals("WIFI")) {
			lvl = WifiSignalStrUtil.GetWifiSignalStr();
		}
        return lvl;
	}
	
	public String GetAppname(Context context)
	{
	    // Uses the context passed in rather than the Unity activity. It returns "" when the
	    // package's application info cannot be found.
	    PackageManager packageManager = context.getApplicationContext().getPackageManager();
	    try
	    {
	        return (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(
	                context.getPackageName(), 0));
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	        e.printStackTrace();
	        return "";
	    }
	}
	
	//================================ UnityGameSdk====================================
	public String GetIMEI() {
		// The identity getters below read the SDK helpers on every call and cache nothing.
		return CommonUtils.getDeviceId(UnityPlayer.currentActivity);
	}
	
	public String GetOAID() {
		return DataReportManager.getInstance().getOAID();
	}
	
	public String GetDevicePlatform() {
		return DataReportManager.getInstance().getDevicePlatform();
	}
	
	public String GetAndroidIDSDK() {
		return CommonUtils.getAndroidID(UnityPlayer.currentActivity);
	}
	
	public String GetMac() {
		return SDKTools.getMacAddress(UnityPlayer.currentActivity);
	}
	
	public String GetOSVersion() {
		return CommonUtils.getOSVersion();
	}
	
	public String GetVersionName() {
		return CommonUtils.getVersionName(UnityPlayer.currentActivity);
	}
	
	public String GetPhoneBrand() {
		// Null or empty Build values become "", so callers never get null from these three.
		return TextUtils.isEmpty(android.os.Build.BRAND) ? "" : android.os.Build.BRAND;
	}
	
	public String GetPhoneMF() {
		return TextUtils.isEmpty(android.os.Build.MANUFACTURER) ? "" : android.os.Build.MANUFACTURER;
	}
	
	public String GetPhoneModel() {
		// Spaces are removed, e.g. a model "ABC 12" becomes "ABC12".
		return TextUtils.isEmpty(android.os.Build.MODEL) ? "" : android.os.Build.MODEL.replaceAll(" ", "");
	}
	
	/**
	 * Builds one string of fields joined by "__" with no keys, so each field is known only by its
	 * position. The order is: device and identity values, build and app details, game ids and
	 * channel fields, first-launch and user data, then a digest. Two empty slots appear and the
	 * app id is written twice in a row, so the order must not change. A null value is written as
	 * the text "null".
	 */
	public String GetDeviceInfo() {
		StringBuilder status = new StringBuilder();
		// The channel is dereferenced for many fields below, so the SDK must already have one.
		GameUChannel gameUChannel = GameUSDK.getInstance().getGameChannel();
		
		status.append(DataReportManager.getInstance().getDevicePlatform())
			.append("__" + CommonUtils.getDeviceId(UnityPlayer.currentActivity))
			.append("__" + DataReportManager.getInstance().getOAID())
			.append("__" + CommonUtils.getMd5EncryptionStr(CommonUtils.getAndroidID(UnityPlayer.currentActivity)))
			.append("__" + CommonUtils.getAndroidID(UnityPlayer.currentActivity))
			.append("__" + CommonUtils.getSystemLanguage())
			.append("__" + SDKTools.getMacAddress(UnityPlayer.currentActivity))
			.append("__" + NetworkUtil.getNetworkName(UnityPlayer.currentActivity))
			.append("__" + UnityPlayer.currentActivity.getPackageName())
			.append("__" + CommonUtils.getOSVersion())
			.append("__" + CommonUtils.getVersionName(UnityPlayer.currentActivity))
			.append("__" + (TextUtils.isEmpty(android.os.Build.BRAND) ? "" : android.os.Build.BRAND))
			.append("__" + (TextUtils.isEmpty(android.os.Build.MANUFACTURER) ? "" : android.os.Build.MANUFACTURER))
			.append("__" + (TextUtils.isEmpty(android.os.Build.MODEL) ? "" : android.os.Build.MODEL.replaceAll(" ", "")))
			.append("__3.2.0")
			.append("__" + GameUSDK.getInstance().getAppId())
			.append("__" + GameUSDK.getInstance().getAppId())
			.append("__" + GameUSDK.getInstance().getSQGameId())
			.append("__" + gameUChannel.c_game_id);

		// Reads the SDK's stored first-launch flag, which defaults to true when it has never been
		// written, and the stored first-launch time. The flag is written as 1 or 0.
		boolean isFirst = DBUtil.getBoolean(UnityPlayer.currentActivity, "db_usdk_game", "key_is_first", true);
		String initTime = DBUtil.getString(UnityPlayer.currentActivity, "db_usdk_game", "key_first_launch_time");
		String uuid = DeviceUUIDFactory.getInstance(UnityPlayer.currentActivity).getDeviceUUID();
		String unionDeviceId = CommonUtils.getUnionDeviceId(UnityPlayer.currentActivity);
		status.append("__" + (isFirst ? "1" : "0"))
			.append("__" + uuid)
			.append("__" + unionDeviceId)
			.append("__" + initTime)
			.append("__" + CommonUtils.getScreenResolution(UnityPlayer.currentActivity))
			.append("__" + System.currentTimeMillis() / 1000)
			.append("__" + GameUSDK.getInstance().getSQGameId())
			.append("__" + gameUChannel.pt_code)
			.append("__" + gameUChannel.third_platform)
			.append("__" + gameUChannel.plat_form)
			.append("__" + gameUChannel.browser)
			.append("__" + gameUChannel.referer_type)
			.append("__" + gameUChannel.referer)
			.append("__" + gameUChannel.referer_param)
			.append("__" + gameUChannel.ad_param)
			.append("__" + gameUChannel.ad_type)
			.append("__" + gameUChannel.bid)
			.append("__" + gameUChannel.lid)
			.append("__")
			.append("__" + gameUChannel.pt_type);
		// This timestamp is taken again, separately from the earlier one, so the two can differ by
		// a second if the clock ticks between them.
		String time = System.currentTimeMillis() / 1000 + "";
		String gameId = GameUSDK.getInstance().getAppId() + "";
		String areaId = GameUSDK.getInstance().getPlatformId() + "";
		// getGameUser must return a user here; its uid and name are appended as text.
		String uid = GameUSDK.getInstance().getGameUser().getUid() + "";
		String uname = GameUSDK.getInstance().getGameUser().getUname() + "";
		// clearData is an MD5 value computed by CommonUtils over the GUID, app id, the literal
		// 2000, platform id, this time and a fixed string, joined without separators. All of those
		// except the fixed string also appear in the output.
		String clearData = CommonUtils.getMd5EncryptionStr(DataReportManager.getInstance().getGUID() + gameId + "2000" + areaId + time + "ACCESS_KEY_PLACEHOLDER");
		String deviceInfo = new GameUDeviceInfo(UnityPlayer.currentActivity).getDeviceInfo();
		
		status.append("__" + DataReportManager.getInstance().getGUID())
				.append("__" + areaId)
				.append("__2000")
				.append("__" + time)
				.append("__" + uid)
				.append("__" + uname)
				.append("__" + deviceInfo)
				.append("__")
				.append("__" + clearData);
		return status.toString();
	}
	/**
	 * Assumes the first line of /proc/meminfo is MemTotal. Every non-digit is stripped and the kB
	 * figure is multiplied by 1024. For example, "MemTotal: 3809876 kB" gives 3809876*1024 =
	 * 3901313024 bytes. An IOException leaves the result at 0.
	 */
	public long GetSubMemoryLine() {// 获取手机总内存 
		 long totalBytes=0;
		 
		    try { 
		        FileReader fileReader = new FileReader("/proc/meminfo"); 
		        BufferedReader reader = new BufferedReader(fileReader, 2048); 
		        String line = reader.readLine();// 读取meminfo第一行，系统总内存大小 
		        line = line.substring(line.indexOf("MemTotal:"));
		        reader.close(); 
		        // Multiplying by the long 1024L makes the product a long, so totals above 2 GB do
		        // not overflow an int.
		        totalBytes = Integer.parseInt(line.replaceAll("\\D+", "")) * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte 
		        Logger.d("---GetSubMemoryLine:"+totalBytes);
		    
		    } catch (IOException e) {
		        e.printStackTrace();
		    } 
		return totalBytes;
	}
	
	/**
	 * Cached total memory, where 0 means not read yet, so a failed read is tried again on the next
	 * call.
	 */
	private long totalMemory = 0L;
	public long GetCurUseMemorySize() {// 获取当前已用内存，返回数据以字节为单位。   
		 if(totalMemory == 0L)
			 totalMemory = GetSubMemoryLine();
		 ActivityManager am = (ActivityManager) unityActivity().getSystemService(Activity.ACTIVITY_SERVICE);   
		 ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();   
		        am.getMemoryInfo(mi);   
		 Logger.d("手机总内存："+totalMemory+"  当前可用内存："+mi.availMem);
		 // Used memory is total minus available, e.g. 3901313024 - 1500000000 = 2401313024 bytes.
		 // If the total could not be read it stays 0 and the result is negative.
		 return totalMemory - mi.availMem;
	}
	
	@SuppressLint("DefaultLocale")
	public String GetAndroidID() {
		 String deviceId = null;
		 try {
			 deviceId = ((TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		 } catch (SecurityException e) {
			 // Android 10+ or no phone-state permission: the id stays null.
		 }
		 // Each of the 13 Build fields adds the last digit of its length. For example, a BRAND of
		 // length 7 adds "7" and a MODEL of length 12 adds "2", giving 13 digits after the prefix.
		 String m_szDevIDShort = "35" + 
			    (Build.BOARD.length() % 10) +
			    (Build.BRAND.length() % 10) + 
			    (Build.CPU_ABI.length() % 10) + 
			    (Build.DEVICE.length() % 10) + 
			    (Build.DISPLAY.length() % 10) + 
			    (Build.HOST.length() % 10) + 
			    (Build.ID.length() % 10) + 
			    (Build.MANUFACTURER.length() % 10) + 
			    (Build.MODEL.length() % 10) + 
			    (Build.PRODUCT.length() % 10) + 
			    (Build.TAGS.length() % 10) + 
			    (Build.TYPE.length() % 10) + 
			    (Build.USER.length() % 10); 

	    String serial = android.provider.Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
	    // A null device id or ANDROID_ID is concatenated as the text "null".
	    m_szDevIDShort = deviceId + m_szDevIDShort + serial;
	    MessageDigest md5 = null;
	    
	    try {
	    	md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	    
	    md5.update(m_szDevIDShort.getBytes(), 0, m_szDevIDShort.length());
	    byte[] digest = md5.digest();
	    String m_szDevIDShortHashed = new String();
	    for(int i=0; i<digest.length; i++)
	    {
            // Bytes 0x00 to 0x0F get a leading zero so every byte gives two hex digits; 0x0A
            // becomes "0a", not "a". The 16-byte digest therefore always yields 32 characters.
            if((0x000000FF & digest[i]) <= 0x0F)
            {
            	m_szDevIDShortHashed += "0";
            }
            m_szDevIDShortHashed += Integer.toHexString(0x000000FF & digest[i]);
	    }
	    return m_szDevIDShortHashed.toUpperCase();
	}
	
	//================================ System brightness ====================================
	public static int tempBrightness = 0;
	/**
	 * Returns true only when the system mode is automatic. It returns false with no activity, a
	 * missing setting or any other failure.
	 */
	public boolean isAutoBrightness() {
        boolean automicBrightness = false;
        try {
        	Activity activity = unityActivity();
        	if(activity == null) return false;
        	
            automicBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        }
        return automicBrightness;
    }

	/**
	 * Reads the system-wide setting, not this window's brightness; the platform defines it as 0 to
	 * 255. It returns 0 with no activity or resolver, or when the read fails.
	 */
	public int getScreenBrightness() {
		Activity activity = unityActivity();
    	if(activity == null) return 0;
		
        ContentResolver cr = activity.getContentResolver();
        if (cr == null) return 0;
        
        int curBrightnessValue = 0;
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (SettingNotFoundException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return curBrightnessValue;
    }

    /**
     * The auto-mode flag is read on the calling thread, then the flag and value are handed to
     * ChangeBrightness, which runs later on the UI thread.
     */
    public void setBrightness(int brightness) {
    	Activity activity = unityActivity();
    	if(activity == null) return;
    	
    	ChangeBrightness cb = new ChangeBrightness();
    	cb.auto = isAutoBrightness();
    	cb.brightness = brightness;
    	activity.runOnUiThread(cb);
    }
    
    public void stopAutoBrightness() {
        // Writing system settings needs the write-settings grant, see
        // IsHasWriteSettingsPermission. Without it putInt throws, and here the exception reaches
        // the caller.
        Settings.System.putInt(UnityPlayer.currentActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public void startAutoBrightness() {
    	Settings.System.putInt(UnityPlayer.currentActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }
    
    public void saveBrightness(int brightness) {
        try {
            ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
            // Tells observers of the brightness setting that it changed. A failure is only logged,
            // so the caller cannot tell whether the write happened.
            resolver.notifyChange(uri, null);
        } catch (Exception e) {
            Logger.d("没有写入系统设置权限，开始申请权限...");
        }
    }
	
	public static final int REQUEST_WRITE_SETTINGS_PERMISSION = 0;
	public boolean IsHasWriteSettingsPermission() {
		Activity activity = unityActivity();
		
		boolean isHasPermission = true;
		// Before API 23 the grant comes with installation, so true is returned without asking the
		// system.
		if(Build.VERSION.SDK_INT >= 23) {
			isHasPermission = Settings.System.canWrite(activity);
		}
		return isHasPermission;
	}
	
	//================================ SqwanSDK Code ====================================
	
	public void initRYSDK(){
		// restartApplicationForJJ relies on this init having completed, which it checks through
		// isInitOk.
		SqwanHelper.instance.init();
	}
	
	public String getSdkId() {
		Logger.d("-------------------------getSdkId-------------------------");
		return SqwanHelper.instance.GetSDKID();
	}
    public String getSdkUser() {
		Logger.d("-------------------------getSdkUser-------------------------");
		return SqwanHelper.instance.GetSDKUserData();
	}
	
	public void SDKLogin() {
		SqwanHelper.instance.Login();			
	}
	
	public void SDKChangeAccount() {
		SqwanHelper.instance.ChangeAccount();
	}
	
	public void SDKPay(String doid,String dpt,String dpn,
			String dmoney,String dradio,String dsid,
			String dsname,String drid,String drname,
			String dserverTime,String dsign,String dext,
			String gid) {
		// Each argument is logged, then passed unchanged and in the same order to SqwanHelper.Pay.
		Logger.d("doid:" + doid);
		Logger.d("dpt:" + dpt);
		Logger.d("dpn:" + dpn);
		Logger.d("dmoney:" + dmoney);
		Logger.d("dradio:" + dradio);
		Logger.d("dsid:" + dsid);
		Logger.d("dsname:" + dsname);
		Logger.d("drid:" + drid);
		Logger.d("drname:" + drname);
		Logger.d("dserverTime:" + dserverTime);
		Logger.d("dsign:" + dsign);
		Logger.d("dext:" + dext);
		Logger.d("gid:" + gid);
		SqwanHelper.instance.Pay(doid,dpt,dpn,dmoney,dradio,dsid,dsname,drid,drname,dserverTime,dsign,dext,gid);
	}
	
	public void SDKShowExit() {
		SqwanHelper.instance.ShowExit();
	}
	
	public void SetGameUGameData(String zoneId, String roleId, String level,
			String sign, String createTime, 
			String roleName, String nickName, String giftName, 
			String birth, String gender, String price) {
		// Arguments go to SqwanHelper unchanged and in the same order.
		SqwanHelper.instance.SetGameUGameData(zoneId,roleId,level,sign,createTime,roleName,nickName,giftName,birth,gender,price);
	}
	
	public void ReportSelectServer() {
		SqwanHelper.instance.ReportSelectServer();
	}
	
	public void ReportCreateRole() {
		SqwanHelper.instance.ReportCreateRole();
	}
	
	public void ReportEnterGame() {
		SqwanHelper.instance.ReportEnterGame();
	}
	
	public void ReportRoleUpdate() {
		SqwanHelper.instance.ReportRoleUpdate();
	}
	
	public void SDKGetUIInit() {
		GetUIHelper.instance.Initial();
	}
	
	public String SDKGetCid() {
		return GetUIHelper.instance.getCid();
	}
	
	public String SDKGetCurCid() {
		return GetUIHelper.instance.getCurCid();
	}

    public void SDKLogout() {
	    SqwanHelper.instance.SDKLogout();
    }

	static public int GetScreenAdapationHeight(){
		// Uses the ScreenAdaptation height first. Only on a notched screen with no positive value
		// does it fall back to the status-bar height, and then to 80 if that is not positive
		// either. For example, notch, adaptation 0 and status bar 0 gives 80, while no notch with
		// adaptation 0 returns 0.
		int screenHeight = ScreenAdaptation.GetScreenAdapationHeight(UnityPlayer.currentActivity);
		boolean isNotch = NotchScreenManager.getInstance(UnityPlayer.currentActivity).isNotch();
		Log.d(ScreenAdaptation.LogTag, "GetScreenAdapationHeight1 " + isNotch + " " +screenHeight);

		if(screenHeight <= 0 && isNotch)
		{
			screenHeight = ScreenUtil.getStatusBarHeight(UnityPlayer.currentActivity);
			Log.d(ScreenAdaptation.LogTag, "GetScreenAdapationHeight2 " + isNotch + " " +screenHeight);
			if (screenHeight <= 0 && isNotch)
				return 80;
		}
		Log.d(ScreenAdaptation.LogTag, "GetScreenAdapationHeight3 " + isNotch + " " +screenHeight);

		return screenHeight;
	}

	static public int GetScreenAdapationHeightFromSDK(){
		// Skips ScreenAdaptation and uses the status-bar height, only on notched screens; screens
		// without a notch return 0.
		int screenHeight = 0;
		boolean isNotch = NotchScreenManager.getInstance(UnityPlayer.currentActivity).isNotch();
		Log.d(ScreenAdaptation.LogTag, "GetScreenAdapationHeightFromSDK1 " + isNotch + " " +screenHeight);

		if(isNotch)
		{
			screenHeight = ScreenUtil.getStatusBarHeight(UnityPlayer.currentActivity);
			Log.d(ScreenAdaptation.LogTag, "GetScreenAdapationHeightFromSDK2 " + isNotch + " " +screenHeight);
			if (screenHeight <= 0 && isNotch)
				return 80;
		}
		Log.d(ScreenAdaptation.LogTag, "GetScreenAdapationHeightFromSDK3 " + isNotch + " " +screenHeight);


		return screenHeight;
	}

	static public int GetSafeAreaBottom(){
		// Real height minus usable height minus the top inset, e.g. 2400 - 2200 - 80 = 120. The
		// inset comes straight from ScreenAdaptation, without the fallbacks used above.
		return ScreenAdaptation.GetScreenRealHeight(UnityPlayer.currentActivity) -
				ScreenAdaptation.GetScreenHeight(UnityPlayer.currentActivity) -
				ScreenAdaptation.GetScreenAdapationHeight(UnityPlayer.currentActivity);
	}

	/**
	 * Integer division rounds down, so 1.5 MB of usable space reports 1 and anything under 1 MB
	 * reports 0.
	 */
	static public long GetFreeDiskSpace()
	{
		// Usable space of the partition that holds the app's data, in MB.
		return UnityPlayer.currentActivity.getFilesDir().getUsableSpace() / (1024 * 1024);
	}
}
