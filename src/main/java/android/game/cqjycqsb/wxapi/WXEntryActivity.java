/*
 * Receives WeChat SDK callbacks for the app. Both onCreate and onNewIntent hand the incoming
 * intent to api.handleIntent, which calls back onReq or onResp. Only mini-program launch responses
 * are acted on: extMsg decides between a paid and an unpaid toast, then the activity finishes and
 * the host app is brought back through SDKUtil.openApp.
 */
package android.game.cqjycqsb.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends  Activity implements IWXAPIEventHandler{

	private static final String TAG = "MicroMsg.SDKSample.WXEntryActivity";

	/** 启动小程序的响应类型 */
	private static final int TYPE_LAUNCH_MINI_PROGRAM = 19;

    private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The api field is assigned only here, so onNewIntent depends on onCreate having run
        // first.
        api = WXAPIFactory.createWXAPI(this, PayManager.APP_ID);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this newest intent, not
		// the one that first started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@SuppressLint("LongLogTag")
	@Override
	public void onResp(BaseResp resp) {
    	Log.i(TAG, "wx pay onResp()" + resp.getType());

		if (resp.getType() == TYPE_LAUNCH_MINI_PROGRAM) {

			// The cast relies on the type check above, since only a type-19 response is a
			// WXLaunchMiniProgram.Resp.
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData =launchMiniProgramResp.extMsg;
			Log.i("extraData", String.valueOf(extraData));
			// Boolean.TRUE.toString() is "true", so "TRUE" or "True" also count as paid; a null
			// extMsg makes equalsIgnoreCase return false and shows the unpaid toast.
			if (Boolean.TRUE.toString().equalsIgnoreCase(extraData)) {
				// 支付成功
				Toast.makeText(this, "支付成功！",Toast.LENGTH_LONG).show();

			}else{
				Toast.makeText(this, "未支付！",Toast.LENGTH_LONG).show();
			}

			// Any exception from finishing or reopening the host package is only printed, so the
			// callback never throws.
			try {
				finish();
				SDKUtil.openApp(SDKAppManager.getInstance().getContext(), SDKAppManager.getInstance().getContext().getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
