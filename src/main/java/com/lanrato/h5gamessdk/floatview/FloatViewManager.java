package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;

import java.util.Properties;

/**
 * Shows the float button on the game activity after login (while the activity is in the
 * foreground), hides it on pause and opens the float menu when it is tapped.
 */
public class FloatViewManager {

	private static final String TAG = "FloatViewManager";
	/**
	 * Used when the config floatY is 0 and game.cfg gives no usable value.
	 */
	private static final int DEFAULT_VERTICAL_PERCENT = 30;

	/** The web dialog of UrlManager.startDialogWebView; its page hides or closes it through JsApi. */
	public static SQWebviewDialog webviewDialog;
	/**
	 * Refreshed from the activity on every show.
	 */
	public static int screenWidth;
	public static int screenHeight;

	private static FloatViewManager instance;

	/**
	 * Until setCanShowFloat(true), showFloatView does nothing.
	 */
	private boolean canShowFloat = false;
	private FloatView2 floatView;
	private Activity floatActivity;
	private FloatDialog floatDialog;
	/** Vouchers count for the menu label; negative until the server has answered. */
	private int vouchersCount = -1;
	/**
	 * Null until first read. The game.cfg value is then cached for the process.
	 */
	private Integer verticalPercent;

	public static synchronized FloatViewManager getInstance() {
		if (instance == null) {
			instance = new FloatViewManager();
		}
		return instance;
	}

	private FloatViewManager() {
	}

	public void setCanShowFloat(boolean canShowFloat) {
		this.canShowFloat = canShowFloat;
	}

	public FloatView2 getFloatView() {
		return floatView;
	}

	public void showFloatView(final Context context) {
		// View work has to run on the main thread, so callers on any thread post here.
		CommonUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				doShowFloatView(context);
			}
		});
	}

	private void doShowFloatView(Context context) {
		// Needs an Activity: the float goes into its decor view.
		if (!canShowFloat || !(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		if (activity.isFinishing() || !UserInformation.getInstance().isLogin()) {
			return;
		}
		FloatConfig config = InitConfigManager.getInstance().getFloatConfig();
		if (config == null || !config.isShowFloat() || AccountManager.getInstance().isNoLogoAndFloatStyle()) {
			return;
		}
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		// One float per activity. Showing on a new activity first removes the old float and its
		// menu.
		if (floatView == null || floatActivity != activity) {
			removeFloat();
			Logger.i(TAG, "create float view");
			floatActivity = activity;
			floatView = new FloatView2(activity);
			floatView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFloatMenu(activity);
				}
			});
			((ViewGroup) activity.getWindow().getDecorView()).addView(floatView);
			// A config floatY above 0 wins over game.cfg.
			int percent = config.getFloatY() > 0 ? config.getFloatY() : getVerticalPercent(activity);
			floatView.setStartPosition(config.getFloatSide() == 1, percent);
		}
		// An existing float is reused in place, so its position stays.
		floatView.setVisibility(View.VISIBLE);
		floatView.checkFloatRedPoint();
	}

	public void hideFloatView() {
		CommonUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (floatView != null) {
					floatView.setVisibility(View.GONE);
				}
			}
		});
	}

	public void destroyFloatView() {
		CommonUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				removeFloat();
			}
		});
	}

	public void notifyUpdate() {
		CommonUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (floatDialog != null) {
					floatDialog.notifyUpdate();
				}
			}
		});
	}

	public void setTextTipVouchersCount(final int count) {
		// Stored before posting, so a menu built after this call still shows the count.
		vouchersCount = count;
		CommonUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (floatDialog != null) {
					floatDialog.setVouchersCount(count);
				}
			}
		});
	}

	/**
	 * The menu is built once per float view and reused, so what pages changed on it (account label,
	 * red dots) stays. Its own dismiss listener shows the float again.
	 */
	private void showFloatMenu(Activity activity) {
		if (floatDialog != null && floatDialog.isShowing()) {
			return;
		}
		// The float stays hidden while the menu is open.
		floatView.setVisibility(View.GONE);
		if (floatDialog == null) {
			floatDialog = new FloatDialog(activity, floatView);
		}
		// The menu opens from the side the float is docked on.
		floatDialog.updateTransitionState(floatView.isFloatLeftShow());
		floatDialog.setVouchersCount(vouchersCount);
		floatDialog.show(activity.getWindow().getDecorView());
	}

	private void removeFloat() {
		if (floatDialog != null) {
			// Without its listener the menu does not bring the float back while it is removed.
			floatDialog.setOnDismissListener(null);
			if (floatDialog.isShowing()) {
				floatDialog.dismiss();
			}
			// Set to null so the next tap builds a menu for the new float.
			floatDialog = null;
		}
		if (floatView != null) {
			ViewGroup parent = (ViewGroup) floatView.getParent();
			if (parent != null) {
				parent.removeView(floatView);
			}
			floatView = null;
		}
		floatActivity = null;
	}

	/**
	 * game.cfg SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT, as a percent ("30") or a ratio ("0.3").
	 */
	private int getVerticalPercent(Context context) {
		if (verticalPercent == null) {
			int percent = DEFAULT_VERTICAL_PERCENT;
			try {
				// A missing file or an unparsable value falls back to 30, and that result is
				// cached too, so it is not read again.
				Properties properties = SDKUtil.readPropertites(context, IGameSDK.CONFIG_GAME_NAME);
				String value = properties.getProperty(IGameSDK.CONFIG_KEY_SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT);
				if (value != null && value.trim().length() > 0) {
					float f = Float.parseFloat(value.trim());
					// At most 1 counts as a ratio: "0.3" and "30" both give 30, and "1" gives 100.
					// A negative value ends at the top, since setStartPosition clamps to 0.
					percent = (int) (f <= 1 ? f * 100 : f);
				}
			} catch (Exception e) {
				Logger.e(TAG, "float vertical percent: " + e.getMessage());
			}
			verticalPercent = percent;
		}
		return verticalPercent;
	}
}
