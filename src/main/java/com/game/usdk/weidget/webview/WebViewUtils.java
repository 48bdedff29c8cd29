/*
 * Starts the web page screen and builds the query string that pages receive. startWebView hands
 * the raw url, title and optional extras to GameUSDKWebViewActivity, which wraps the url itself.
 * When that activity cannot be resolved, the url is wrapped here and opened in an outside viewer
 * instead, so the parameters are added once on either path.
 */
package com.game.usdk.weidget.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;

public class WebViewUtils {
	public static void startWebView(Context activity, String baseUrl,String title,Bundle bundle){
		
		// A null context or empty url is ignored silently.
		if (activity == null||TextUtils.isEmpty(baseUrl)) {
			return;
		}
		LoggerU.i("sdk open baseurl="+baseUrl);
		
		String className = GameUSDKWebViewActivity.class.getName();
		Intent webIntent = new Intent(activity,GameUSDKWebViewActivity.class);
		//直接传数据
        webIntent.putExtra("url",baseUrl);
        webIntent.putExtra("title",title);
        if (bundle!= null){
        	// Bundle keys such as pagestyle are added after url and title, so a bundle carrying
        	// either of those keys replaces them.
        	webIntent.putExtras(bundle);
        }

        //增加兼容如果没有实现GameUSDKWebViewActivity，暂用website打开
        if(activity.getPackageManager().resolveActivity(webIntent, PackageManager.MATCH_DEFAULT_ONLY) != null){
        	activity.startActivity(webIntent);
        }else{
        	LoggerU.e("Unable to find explicit activity class {" + className + "}; have you declared this activity in your AndroidManifest.xml?");

			try {
				Uri uri = Uri.parse(wrapUrlParams(activity,baseUrl));
				Intent  intent = new Intent(Intent.ACTION_VIEW,uri);
				
				// Launched from the SDK context rather than the caller; any failure is only
				// printed.
				GameUSDK.getInstance().getContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

	}

	/**
	 * 给web页面传递参数
	 * @param context
	 * @param baseUrl
	 * @return
	 */
	public static String wrapUrlParams(Context context,String baseUrl){
		// A null context returns baseUrl unchanged, with no parameters added.
		if(context != null){
			//添加平台信息
			Uri uri = Uri.parse(baseUrl);
			Uri.Builder builder = uri.buildUpon();
			
			String token = GameUSDK.getInstance().getGameUser().getToken();
			String sq_game_id = GameUSDK.getInstance().getSQGameId();
			String login_account=GameUSDK.getInstance().getGameUser().getUname();
			builder.appendQueryParameter("platform",GameUSDK.getInstance().getPlatformId());
			builder.appendQueryParameter("clientid",GameUSDK.getInstance().getClientId());
			builder.appendQueryParameter("user_token", token);
			builder.appendQueryParameter("game_id", sq_game_id);
			//添加c_game_id
			builder.appendQueryParameter("c_game_id", GameUSDK.getInstance().getGameChannel().c_game_id);

			//添加fx_game_id,fx_c_game_id参数
			builder.appendQueryParameter("fx_game_id", GameUSDK.getInstance().getAppId());
			builder.appendQueryParameter("fx_c_game_id", GameUSDK.getInstance().getGameChannel().fx_c_game_id);
			//添加appstyle参数
			builder.appendQueryParameter("appstyle", "4");

			//添加sdk版本信息参数
			builder.appendQueryParameter("version_name", GameUSDKCheckList.SDK_VERSION);

			//添加game包版本信息参数
			builder.appendQueryParameter("package_version_name", CommonUtils.getVersionName(context.getApplicationContext()));
			//添加游戏登录账号
			builder.appendQueryParameter("login_account", login_account);
			baseUrl = builder.toString();
		}
		return  baseUrl;
	}

}
