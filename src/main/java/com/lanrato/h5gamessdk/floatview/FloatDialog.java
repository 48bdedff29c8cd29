/*
 * Shows the SDK's floating-button menu as a PopupWindow. The constructor inflates the layout,
 * fills in the account name and logo, and builds the grid of menu entries from the float
 * configuration. Entries are sorted by their index and only available ones are kept. The adapter
 * and the item-click lookup share that filtered list, so a grid position always maps to one entry.
 * A click dismisses the popup, opens the entry's web page, reports the click and clears that
 * entry's red dot; show(View) places the popup beside the floating button, and each dismissal asks
 * FloatViewManager to show the button again.
 */
package com.lanrato.h5gamessdk.floatview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.notch.NotchScreenManager;
import com.gamesdk.baselibs.notch.Rom;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FloatDialog extends PopupWindow implements View.OnClickListener {

	/**
	 * onClick compares the clicked view by identity, so these must stay the exact views found in
	 * the inflated layout.
	 */
	private View closeBtn, logoutBtn;
	private GridView floatMenuGridView;
	private View mMenuView;
	private TextView vouchersCountTextView;
	/**
	 * Last value given to setVouchersCount. It is stored even when negative, although the label is
	 * then left unchanged.
	 */
	private int vouchersCount;
	private TextView accountNameTextView;
	private TextView vouchersTextView;
	/**
	 * Filled in by the Runnable posted in the constructor. Both stay 0 until the first layout
	 * pass, and show() falls back to the 300 dp width while the width is still 0.
	 */
	private int menuViewWidth;
	private int menuViewHeight;
	/**
	 * May be null. Then the menu slides in from the left, and show() displays nothing.
	 */
	private FloatView2 floatView;
	private Context context;
	private ImageView headImg;

	/**
	 * Popup width in dp. It is converted to pixels in initDialog and reused in show() as the width
	 * fallback.
	 */
	private static final float FLOAT_DIALOG_WIDTH = 300f;

	/**
	 * Sorted, filtered list of visible entries. The adapter and the click listener both index into
	 * it, so after replacing it through setMenuList, call updateList to keep them aligned.
	 */
	private ArrayList<FloatMenuItem> mMenuList = new ArrayList<FloatMenuItem>();
	/**
	 * Preference key set to true after a share click. While it is true, the share entry is built
	 * with its red-dot argument false.
	 */
	public static final String KEY_FLOAT_SHARE_ITEM_SHOW = "key_float_share_isClick";
	public static final String KEY_FLOAT_ACTIVITY_ITEM_SHOW = "key_float_activity_isClick";

	/**
	 * Both values are loaded from the preference keys above in initMenuListView. The share value
	 * is inverted into the share entry's red-dot argument.
	 */
	private boolean mIsFloatShareItemClicked = false;
	private boolean mIsFloatActivityItemClicked;

	public ArrayList<FloatMenuItem> getMenuList() {
		return mMenuList;
	}

	public void setMenuList(ArrayList<FloatMenuItem> mMenuList) {
		this.mMenuList = mMenuList;
	}

	/** 配置类 */
    private FloatConfig floatConfig = null;
	/**
	 * Created only when a float config exists. Otherwise it stays null, and updateList does
	 * nothing.
	 */
	private MenuAdapter menuAdapter;

	/**
	 * 构造
	 * @param context
	 */
	public FloatDialog(final Context context,final FloatView2 floatView) {

		super(context);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.floatView = floatView;
		this.context = context;

		// Inflated with a null parent, so the layout's root parameters are not applied; initDialog
		// sets the popup's own width and height instead.
		mMenuView = LayoutInflater.from(context).inflate(
				ResourceMan.getLayoutId(context, "sq_h5_sdk_float_dialog"),
				null);

        logoutBtn = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_btn_logout"));
        closeBtn = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_btn_close"));

		floatMenuGridView = (GridView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_grid_menu"));
		vouchersCountTextView = (TextView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_tv_vouchers_count"));

		accountNameTextView = (TextView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_text_account_name"));
		vouchersTextView = (TextView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_text_vouchers"));
		headImg = (ImageView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_img_head"));

		setContentView(mMenuView);

		logoutBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		vouchersTextView.setOnClickListener(this);

		// Prefers the display account and falls back to the login account when it is null or
		// empty. getmUser() must return a user at this point.
		String userName = UserInformation.getInstance().getmUser().getShow_account();
		if(TextUtils.isEmpty(userName)){
			userName = UserInformation.getInstance().getmUser().getLogin_account();
		}
		accountNameTextView.setText(userName);
		// 获取自身的长宽高
		mMenuView.post(new Runnable() {
			@Override
			public void run() {
				// Runs after the view has been laid out, because the size is not yet known inside
				// the constructor. A show() call before this runs sees zeros.
				menuViewWidth = mMenuView.getMeasuredWidth();
				menuViewHeight = mMenuView.getMeasuredHeight();
			}
		});

		// initDialog reads floatView to choose the slide side, so floatView must be assigned
		// before this call.
		initDialog(context);

		initMenuListView(context);
		// Every dismissal, whether by the close button, a menu click or an outside touch, brings
		// the floating button back.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				FloatViewManager.getInstance().showFloatView(context);
			}
		});

		// The head image uses one of two logo drawables, chosen by AccountManager's isShowLogo
		// flag.
		headImg.setImageResource(ResourceMan.getDrawableId(context,AccountManager.getInstance().isShowLogo()?"sq_h5_sdk_floatview_logo":"sq_h5_sdk_floatview_logo2"));

	}

	/**
	 * Sets a fixed width in pixels with content-wrapping height. It makes the popup focusable and
	 * closable by an outside touch, and gives it a transparent background. It then picks the
	 * transition from the side the floating button is on.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void initDialog(Context context){

        setWidth(ScreenUtils.dip2px(context, FLOAT_DIALOG_WIDTH));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// 实例化一个透明的ColorDrawable
		setBackgroundDrawable(new ColorDrawable(0x0));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 设置动画
		if(floatView==null)
			updateTransitionState(true);
		else
			updateTransitionState(floatView.isFloatLeftShow());


	}

	public void updateAccountLabel(String account){
		if(accountNameTextView!=null){
			accountNameTextView.setText(account);
		}
	}

	/**
	 * On API 23 and later, enter and exit use the same 300 ms set: a slide from the left edge when
	 * the button is on the left, otherwise from the right, combined with a fade. Older versions
	 * use the platform toast animation style.
	 */
	public void updateTransitionState(boolean isFloatLeftShow){

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Slide slideLeft = new Slide();
			Slide slideRight = new Slide();
			slideLeft.setSlideEdge(Gravity.LEFT);
			slideRight.setSlideEdge(Gravity.RIGHT);
			Fade fade = new Fade();
			TransitionSet transitionSet = new TransitionSet();
			if(isFloatLeftShow) {
				transitionSet.addTransition(slideLeft).addTransition(fade);
			}else {
				transitionSet.addTransition(slideRight).addTransition(fade);
			}
			transitionSet.setInterpolator(new AccelerateDecelerateInterpolator());
			transitionSet.setDuration(300);
			setEnterTransition(transitionSet);
			setExitTransition(transitionSet);
		} else {
			setAnimationStyle(android.R.style.Animation_Toast);
		}
	}

	/**
	 * 初始化 要显示的菜单项
	 * @param context
	 */
	private void initMenuListView(Context context) {
		// Clearing first makes every rebuild start empty. If there is no float config, the list
		// stays empty and no adapter or click listener is installed.
		mMenuList.clear();
        floatConfig = InitConfigManager.getInstance().getFloatConfig();
        if (floatConfig == null){
            return;
        }
		mIsFloatShareItemClicked = ApplicationPrefUtils.getBoolean(context, KEY_FLOAT_SHARE_ITEM_SHOW, false);
		mIsFloatActivityItemClicked = ApplicationPrefUtils.getBoolean(context, KEY_FLOAT_ACTIVITY_ITEM_SHOW, false);
		// Account, gift, notice and service use the fixed indices 0 to 3; the other entries use
		// FloatMenuItem constants. splitListData orders the grid by these indices, not by the
		// order of the add calls below.
		FloatMenuItem userInfoMenuItem = new FloatMenuItem(0, "帐号", ResourceMan.getDrawableId(context,
                "sq_h5_sdk_floatview_dialog_icon_userinfo"), true, floatConfig.isFloatShowUserRedDot());
        FloatMenuItem giftMenuItem = new FloatMenuItem(1, "礼包", ResourceMan.getDrawableId(context,
                "sq_h5_sdk_floatview_dialog_icon_gift"), true, floatConfig.isFloatShowGiftRedDot());
        FloatMenuItem announceMenuItem = new FloatMenuItem(2, "公告", ResourceMan.getDrawableId(context,
                "sq_h5_sdk_floatview_dialog_icon_notice"), true, floatConfig.isFloatShowNewsRedDot());
        // The service entry passes no red-dot argument. It and every entry after it are turned off
        // when isNoLogoAndFloatStyle() is true; the first three entries pass true regardless.
        FloatMenuItem globalServiceMenuItem = new FloatMenuItem(3, "客服", ResourceMan.getDrawableId(context,
                "sq_h5_sdk_floatview_dialog_icon_service"),!AccountManager.getInstance().isNoLogoAndFloatStyle());
        FloatMenuItem activityMenuItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE, "活动", ResourceMan.getDrawableId(context,
                "sq_h5_sdk_floatview_dialog_icon_active"), floatConfig.isFloatShowActivity() && !AccountManager.getInstance().isNoLogoAndFloatStyle(),floatConfig.isFloatShowActivityRedDot());
        FloatMenuItem welfareMenuItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_FULI, "优惠券", ResourceMan.getDrawableId(context,
                "sq_h5_sdk_floatview_dialog_icon_fuli"), floatConfig.isFloatShowWelfares() && !AccountManager.getInstance().isNoLogoAndFloatStyle(),floatConfig.isFloatShowWelfaresRedDot());
        FloatMenuItem bbsMenuItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_BBS, "论坛", ResourceMan.getDrawableId(context,
                "sq_h5_sdk_floatview_dialog_icon_bbs"), floatConfig.isFloatShowBBS() && !AccountManager.getInstance().isNoLogoAndFloatStyle(),floatConfig.isFloatShowBBSRedDot());
        // The share red-dot argument comes from the stored preference, not the config, so once
        // share is clicked its dot stays off across rebuilds.
        FloatMenuItem shareMenuItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SHARE, "分享", ResourceMan.getDrawableId(context,
                "sq_h5_sdk_floatview_dialog_icon_share"), floatConfig.isFloatShowShare()&& !AccountManager.getInstance().isNoLogoAndFloatStyle(),!mIsFloatShareItemClicked);

        FloatMenuItem weixinMenuItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_WX, "公众号", ResourceMan.getDrawableId(context,
                "sq_h5_sdk_floatview_dialog_icon_share"), floatConfig.isFloatShowWX()&& !AccountManager.getInstance().isNoLogoAndFloatStyle());

        FloatMenuItem downloadUrlMenuItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD, "下载地址", ResourceMan.getDrawableId(context,
                "sq_h5_sdk_floatview_dialog_icon_download"), floatConfig.isFloatShowDownload()&& !AccountManager.getInstance().isNoLogoAndFloatStyle(),floatConfig.isFloatShowDownloadRedDot());

        mMenuList.add(userInfoMenuItem);
        mMenuList.add(giftMenuItem);
        mMenuList.add(announceMenuItem);
        mMenuList.add(globalServiceMenuItem);
        mMenuList.add(activityMenuItem);
        mMenuList.add(welfareMenuItem);
        mMenuList.add(bbsMenuItem);
        mMenuList.add(shareMenuItem);
        mMenuList.add(weixinMenuItem);
        mMenuList.add(downloadUrlMenuItem);

        // splitListData sorts mMenuList in place and returns a separate list, so clearing and
        // refilling mMenuList afterwards is safe. It cannot return null here, because ten entries
        // were just added.
        ArrayList<FloatMenuItem> tmpList = splitListData(mMenuList);
        mMenuList.clear();
        mMenuList.addAll(tmpList);
		menuAdapter = new MenuAdapter(mMenuList);
		floatMenuGridView.setAdapter(menuAdapter);
		floatMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				Bundle bundle = new Bundle();
				String title;
				String url;
                // position is a place in the filtered list and differs from the entry's index
                // whenever an earlier entry is hidden, so getIndex() chooses the branch.
                int index_item = mMenuList.get(position).getIndex();
				if (index_item == 0) {
                    // The flag is cleared on the config object itself, so a later rebuild from
                    // that same object builds the account entry without its dot.
                    floatConfig.setFloatShowUserRedDot(false);
					title = "帐号";
					url = UrlManager.getInstance().getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_USER);
                    startWebView(url, title, bundle);
					reportClickData("37sdk-accounts-icon");
				} else if (index_item == 1) {
                    floatConfig.setFloatShowGiftRedDot(false);
                        title = "礼包";
                        url = UrlManager.getInstance().getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_GIFT);
                        startWebView(url, title, bundle);
						reportClickData("37sdk-Gift-icon");
				} else if (index_item == 2) {
                    floatConfig.setFloatShowNewsRedDot(false);
                    title = "公告";
					url = UrlManager.getInstance().getFloatViewURL(context, 4);
                    startWebView(url, title, bundle);
					reportClickData("37sdk-Notice-icon");
				} else if (index_item == 3) {
						title = "客服";
					url = UrlManager.getInstance().getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_SERVICE);
                    startWebView(url, title, bundle);
					// The service entry has no config flag. Its dot is cleared on the floating
					// button directly, and only when a button exists.
					if (floatView != null)
						floatView.updateFloatRedPointState(false, 3);
					reportClickData("37sdk-kf-icon");
				} else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE) {
                    floatConfig.setFloatShowActivityRedDot(false);
					title = "活动";
					url = UrlManager.getInstance().getFloatViewURL(context, 5);
                    startWebView(url, title, bundle);
					reportClickData("37sdk-activity-icon");
                } else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_FULI) {
                    floatConfig.setFloatShowWelfaresRedDot(false);
                    title = "优惠券";
					url = UrlManager.getInstance().getFloatViewURL(context, 6);
                    startWebView(url, title, bundle);
					reportClickData("37sdk-Coupon-icon");
                } else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_BBS) {
                    floatConfig.setFloatShowBBSRedDot(false);
                    title = "论坛";
					url = UrlManager.getInstance().getFloatViewURL(context, 7);
                    startWebView(url, title, bundle);
					reportClickData("37sdk-forum-icon");
                }else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_WX) {
                    title = "公众号";
                    url = UrlManager.getInstance().getFloatViewURL(context, 8);
                    startWebView(url, title, bundle);
                    reportClickData("37sdk-gzh-icon");
				} else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_SHARE) {
						title = "分享";
                        // Share opens the config's QR code URL as given, not through UrlManager.
                        // startWebView still skips it when empty.
                        startWebView(floatConfig.getFloatShareQrcodeUrl(), title, bundle);
						reportClickData("37sdk-share-icon");
                }else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD) {
                    title = "下载地址";
                    url = UrlManager.getInstance().getFloatViewURL(context, 10);
                    startWebView(url, title, bundle);
                    reportClickData("37sdk-download-icon");
                }
                // Runs for every click, including an index that no branch above matches.
                InitConfigManager.getInstance().updateRedDotRecord(index_item);
                updateFloatRedPoint(menuAdapter, index_item);

			}
		});
	}

	/**
	 * Marks the clicked entry as seen. It stores the share preference, clears the dot on each list
	 * entry with that index, asks the floating button to recheck its dot, and then rebinds the
	 * adapter to mMenuList.
	 */
	private void updateFloatRedPoint(MenuAdapter menuAdapter, int menuIndex){
		Logger.i("updateFloatRedPoint():"+menuIndex);
		if(menuAdapter!=null){
			// A share click writes the share preference as true. After that, the share red dot
			// starts hidden the next time the menu list is built.
			if (menuIndex == FloatMenuItem.FLOAT_MENU_INDEX_SHARE) {
				ApplicationPrefUtils.setBoolean(context, KEY_FLOAT_SHARE_ITEM_SHOW, true);
			}
			// Matches by index, not position, so the dot is hidden on the entry that was actually
			// clicked.
			for(FloatMenuItem item : mMenuList){
				if(item.getIndex() == menuIndex){
					item.setShowRedPoint(false);
				}
			}
			if(floatView!=null){
				floatView.checkFloatRedPoint();
			}
			menuAdapter.setList(mMenuList);
			// The grid is told its data is invalid, so it redraws its items from the adapter and
			// the hidden dot disappears.
			menuAdapter.notifyDataSetInvalidated();
		}


	}

	/**
	 * A negative count is stored but leaves the label untouched. A count of 5 shows as （5） with
	 * full-width parentheses, and the label becomes visible on the first non-negative value.
	 */
	public void setVouchersCount(int vouchersCount) {
		this.vouchersCount = vouchersCount;
		if (vouchersCountTextView != null && vouchersCount >= 0) {
			vouchersCountTextView.setVisibility(View.VISIBLE);
			vouchersCountTextView.setText(String.format("（%s）", vouchersCount));
			Logger.d("FloatDialog update setVouchersCount:" + vouchersCount);
		}
		mMenuView.postInvalidate();
	}

	public int getVouchersCount() {
		return vouchersCount;
	}

    /**
     * 刷新浮层按钮集合，显示有效的item
     * @param menuList
     * @return
     */
    private synchronized ArrayList<FloatMenuItem> splitListData(
            ArrayList<FloatMenuItem> menuList) {
        // Null or empty input returns null rather than an empty list, so callers that might pass
        // an empty list must handle null.
        if (menuList == null || menuList.size() <= 0) {
            return null;
        }
		// Sorts the caller's list itself, not a copy, in ascending index order.
		Collections.sort(menuList, new Comparator<FloatMenuItem>() {
			@Override
			public int compare(FloatMenuItem o1, FloatMenuItem o2) {
				return o1.getIndex() - o2.getIndex();
			}
		});
		ArrayList<FloatMenuItem> tmpList = new ArrayList<FloatMenuItem>();
        tmpList.clear();

        // Keeps only entries whose isAvailable() is true, in sorted order.
        for(FloatMenuItem item:menuList){
            if(item.isAvailable()){
                tmpList.add(item);
            }
        }
		return tmpList;
	}

	public void notifyUpdate() {
		// Reads the SHOW_ACCOUNT preference through the SDK context. The login account is the
		// default when the key is absent.
		String account = ApplicationPrefUtils.getString(
                SDKAppManager.getInstance().getContext(),
                "SHOW_ACCOUNT",
                UserInformation.getInstance().getmUser().getLogin_account());
		updateAccountLabel(account);
	}


	/**
	 * 更新浮层菜单
	 */
	public void updateList() {
		// Rebinds whatever getMenuList returns, which matters after setMenuList has replaced the
		// list.
		if (menuAdapter != null) {
			menuAdapter.setList(getMenuList());
			menuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		String title;
		String url;
		// 跳转到代金券界面
		if (v == vouchersTextView) {
			dismiss();
			title = "优惠券";
			url = UrlManager.getInstance().getFloatViewURL(context, 6);
            startWebView(url, title, null);
			reportClickData("37sdk-Coupon-icon");
		} else if (v == logoutBtn) {
			// 退出登录
			dismiss();
			// The SDK context must be an Activity, because this cast is not inside a try. The
			// callback is looked up by a fixed id, and the event code is posted after sdkLogout
			// returns.
			BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(6);
			new SQGamesSDKImpl().sdkLogout((Activity) SDKAppManager.getInstance().getContext(),true, callback);
			SQEventManager.postEvent(1022);
			reportClickData("37sdk-switch-icon");

		} else if (v == closeBtn) {
			// 该界面消失，浮标界面出现
			dismiss();
		}

	}

	/**
	 * 打开网页
	 * @param url
	 * @param title
	 * @param bundle
	 */
    public void startWebView(String url,String title,Bundle bundle){
        if(!StringVerifyUtil.isEmpty(url)){
            if(!url.startsWith("http")){
                url = "http://"+url;
            }
            UrlManager.getInstance().startWebView(context,url,title, bundle);
        }
    }

	/**
	 * Keeps a reference to the list it is given, so later edits to mMenuList appear after a notify
	 * call.
	 */
	class MenuAdapter extends BaseAdapter {

		private ArrayList<FloatMenuItem> menuList;

		public void setList(ArrayList<FloatMenuItem> list) {
			this.menuList = list;
		}

		public MenuAdapter(ArrayList<FloatMenuItem> list) {
			setList(list);
			// The list must be non-null here, because its size is read right away for the log.
			Logger.d("处理后adapter size:" + menuList.size());
		}

		@Override
		public int getCount() {
			return menuList.size();
		}

		@Override
		public Object getItem(int position) {
			return menuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the entry's menu index, not its position, so the id passed to click
			// listeners identifies the entry.
			return menuList.get(position).getIndex();
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			FloatMenuItem item = menuList.get(position);
			// Item views are built in code rather than inflated: centered white text with the icon
			// above it, and an 8 dp red dot placed 3 dp from the top-right corner. The ViewHolder
			// tag lets a recycled view skip this step.
			if (convertView == null) {
				Context context = getContentView().getContext();
				RelativeLayout menuItemLayout = new RelativeLayout(context);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				menuItemLayout.setLayoutParams(lp);

				TextView itemView = new TextView(context);
				itemView.setTextColor(Color.rgb(255, 255, 255));
				itemView.setTextSize(12);
				itemView.setGravity(Gravity.CENTER);

				itemView.setCompoundDrawablePadding(ScreenUtils.dip2px(context, 4));
				LayoutParams tvLP = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// -1 is the value of RelativeLayout.TRUE, which switches the rule on.
				tvLP.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				menuItemLayout.addView(itemView, tvLP);
				
				ImageView redPointImg = new ImageView(context);
				redPointImg.setImageResource(ResourceMan.getDrawableId(context, "sq_h5_sdk_drawable_red_point"));
				LayoutParams redpointLP = new LayoutParams(
						ScreenUtils.dip2px(context, 8), ScreenUtils.dip2px(context, 8));
				redpointLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				redpointLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
				redpointLP.rightMargin = ScreenUtils.dip2px(context, 3);
				redpointLP.topMargin = ScreenUtils.dip2px(context, 3);
				menuItemLayout.addView(redPointImg, redpointLP);
	
				convertView = menuItemLayout;
				viewHolder = new ViewHolder(redPointImg,itemView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The dot shows only when the entry is both available and flagged for a dot.
			viewHolder.redPointImg
					.setVisibility((item.isAvailable() && item.isShowRedPoint()) ? View.VISIBLE
							: View.GONE);
			
			// The icon, like the title and red dot, is bound for the item on every bind.
			Drawable drawable = convertView.getContext().getResources().getDrawable(item.getMenuResId());
			// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.itemView.setCompoundDrawables(null, drawable, null, null);
			viewHolder.itemView.setText(item.getMenuTitle());
			return convertView;
		}

		private final class ViewHolder {
			ImageView redPointImg;
			TextView itemView;
			ViewHolder(ImageView redPointImg, TextView itemView){
				this.redPointImg = redPointImg;
				this.itemView = itemView;
			}
		}
	}

	/**
	 * Does nothing without a floating button. It reads the button's side, position and size, and
	 * recomputes the static FloatViewManager.screenWidth. It then clamps the vertical position,
	 * picks the horizontal offset, places the popup and reports the open event.
	 */
	public void show(View mParentView) {
		boolean isLand = false;
		if(floatView!=null){
			boolean isLeft = floatView.isFloatLeftShow();
			int float_x = floatView.getFloatPosition()[0];
			int float_y = floatView.getFloatPosition()[1];
			int floatHeight = floatView.getFloatSize();
			// Landscape is judged from the requested orientation of the SDK context, which must be
			// an Activity. Only the two landscape constants checked here count; any other value is
			// treated as not landscape.
			int orientation = ((Activity) SDKAppManager.getInstance().getContext()).getRequestedOrientation();
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				isLand = true;
			}
			int x_show;
			int y_show = float_y;
			// 刘海屏（OPPO、vivo除外）使用屏幕真实宽度
			if(Rom.isOppo() || Rom.isVivo()|| !NotchScreenManager.getInstance(context).isNotch()){
				FloatViewManager.screenWidth = ScreenUtils.getScreenVisibleWidth(context);
			}else{
				FloatViewManager.screenWidth = ScreenUtils.getScreenRealWidth(context);
			}
			if(isLeft){
				// On the left, the popup starts just to the right of the button. On the right,
				// this value is replaced below, because the final x comes from x_dismiss.
				x_show = floatHeight + 0;

			}else{
				x_show = FloatViewManager.screenWidth;
			}

			// 判断菜单超出屏幕，需要修改y坐标
			if( float_y<=0){
				y_show = 5;
			}

			if(float_y>(FloatViewManager.screenHeight  - menuViewHeight)){
				y_show = FloatViewManager.screenHeight - menuViewHeight - 5;
			}

			// 横屏时取状态栏高度作为横向偏移
			int statusHeight = 0;
			// In landscape, the status bar height becomes a candidate horizontal shift, applied
			// only on notched devices below.
			if (isLand) {
				statusHeight = ScreenUtils.getStatusHeight(context);
			}
			int x_dismiss = 0;
			if(!isLeft){
				// On the right side, the popup's left edge goes one popup width plus one button
				// size left of the screen edge: width 1080, popup 900 and button 150 give 30. The
				// landscape shift is dropped on this side.
				if(menuViewWidth<=0) {
					menuViewWidth = ScreenUtils.dip2px(getContentView().getContext(), FLOAT_DIALOG_WIDTH);
				}
				statusHeight = 0;
				x_dismiss = x_show - menuViewWidth - floatHeight;

			}else{
				x_dismiss = x_show;
			}
			// On notched devices other than OPPO and vivo, the landscape shift is added. It was
			// zeroed for the right side, so only a left-side popup moves: for example, 150 + 80 =
			// 230.
			if (NotchScreenManager.getInstance(context).isNotch()){
				if(Rom.isOppo() || Rom.isVivo()) {
					x_show = x_dismiss + 0;
				}else{
					x_show = x_dismiss + statusHeight;
				}
			}else{
				x_show = x_dismiss;
			}
			// With LEFT | TOP gravity, x and y are offsets from the top-left corner of the parent
			// view's window.
			showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, x_show,
					y_show);
			reportClickData("37sdk-assistant-icon");
		}

	}

	/**
	 * Any exception, including a ClassCastException when the SDK context is not an Activity, is
	 * caught and printed, so a failed report does not break the click handling.
	 */
	private void reportClickData(String event) {
		try {
			DataReportManager.getInstance().reportFloatClickEvent((Activity) SDKAppManager.getInstance().getContext(), event);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
