/*
 * Holds the switches, links and red-dot flags that decide whether the float button appears, where
 * it docks and which menu entries light its red dot. FloatViewManager reads showFloat, floatSide
 * and floatY when it places the float. FloatView2 reads the red-dot flags each time it refreshes
 * its own dot. Each field is a plain value with a getter, a setter or both, and nothing checks
 * ranges when a value is set, so the readers clamp positions themselves.
 */
package com.lanrato.h5gamessdk.floatview;

/**
 * Float view and float menu settings, filled from the init config (floatConfig) and changed by
 * the menu when a red dot is seen. floatSide 1 docks the float on the left; floatY is a
 * percentage of the screen height (0 = default position).
 */
public class FloatConfig {

	/**
	 * When false, FloatViewManager.doShowFloatView returns before creating or showing the float.
	 */
	private boolean showFloat = true;
	/**
	 * Only compared with 1, so 0, 2 or any other value docks the float on the right.
	 */
	private int floatSide = 1;
	/**
	 * Used only when greater than 0, so negative values also fall back to the game.cfg percent
	 * (default 30). setStartPosition takes height * floatY / 100 and clamps it to [0, height -
	 * float size]. For example, a height of 1920, a size of 150 and floatY 95 give 1824, which is
	 * clamped to 1770.
	 */
	private int floatY = 0;
	/**
	 * The show flags for activity, welfares, BBS and download gate their red-dot flags in
	 * FloatView2.hasRedPoint, so a red dot on a hidden entry never lights the float.
	 */
	private boolean floatShowWelfares = false;
	private boolean floatShowActivity = false;
	private boolean floatShowBBS = false;
	private boolean floatShowShare = false;
	private boolean floatShowDownload = false;
	private boolean floatShowWX = false;
	private String floatWalfaresQRcodeUrl = "";
	private String floatShareQrcodeUrl = "";
	private String floatActivityUrl = "";
	private String floatBbsUrl = "";
	private String floatWXUrl = "";
	/**
	 * The user, gift and news red dots light the float on their own, with no show flag to gate
	 * them. Share and WX have no red-dot flag here.
	 */
	private boolean floatShowUserRedDot = false;
	private boolean floatShowGiftRedDot = false;
	private boolean floatShowNewsRedDot = false;
	private boolean floatShowActivityRedDot = false;
	private boolean floatShowWelfaresRedDot = false;
	private boolean floatShowBBSRedDot = false;
	private boolean floatShowDownloadRedDot = false;

	public boolean isShowFloat() {
		return showFloat;
	}

	public void setShowFloat(boolean showFloat) {
		this.showFloat = showFloat;
	}

	public int getFloatSide() {
		return floatSide;
	}

	public void setFloatSide(int floatSide) {
		this.floatSide = floatSide;
	}

	public int getFloatY() {
		return floatY;
	}

	public void setFloatY(int floatY) {
		this.floatY = floatY;
	}

	public boolean isFloatShowWelfares() {
		return floatShowWelfares;
	}

	public void setFloatShowWelfares(boolean floatShowWelfares) {
		this.floatShowWelfares = floatShowWelfares;
	}

	public boolean isFloatShowActivity() {
		return floatShowActivity;
	}

	public void setFloatShowActivity(boolean floatShowActivity) {
		this.floatShowActivity = floatShowActivity;
	}

	public boolean isFloatShowBBS() {
		return floatShowBBS;
	}

	public void setFloatShowBBS(boolean floatShowBBS) {
		this.floatShowBBS = floatShowBBS;
	}

	public boolean isFloatShowShare() {
		return floatShowShare;
	}

	public void setFloatShowShare(boolean floatShowShare) {
		this.floatShowShare = floatShowShare;
	}

	public boolean isFloatShowDownload() {
		return floatShowDownload;
	}

	public void setFloatShowDownload(boolean floatShowDownload) {
		this.floatShowDownload = floatShowDownload;
	}

	public boolean isFloatShowWX() {
		return floatShowWX;
	}

	public void setFloatShowWX(boolean floatShowWX) {
		this.floatShowWX = floatShowWX;
	}

	public String getFloatWalfaresQRcodeUrl() {
		return floatWalfaresQRcodeUrl;
	}

	public void setFloatWalfaresQRcodeUrl(String floatWalfaresQRcodeUrl) {
		this.floatWalfaresQRcodeUrl = floatWalfaresQRcodeUrl;
	}

	public String getFloatShareQrcodeUrl() {
		return floatShareQrcodeUrl;
	}

	public void setFloatShareQrcodeUrl(String floatShareQrcodeUrl) {
		this.floatShareQrcodeUrl = floatShareQrcodeUrl;
	}

	public void setFloatActivityUrl(String floatActivityUrl) {
		this.floatActivityUrl = floatActivityUrl;
	}

	public void setFloatBbsUrl(String floatBbsUrl) {
		this.floatBbsUrl = floatBbsUrl;
	}

	public void setFloatWXUrl(String floatWXUrl) {
		this.floatWXUrl = floatWXUrl;
	}

	public boolean isFloatShowUserRedDot() {
		return floatShowUserRedDot;
	}

	public void setFloatShowUserRedDot(boolean floatShowUserRedDot) {
		this.floatShowUserRedDot = floatShowUserRedDot;
	}

	public boolean isFloatShowGiftRedDot() {
		return floatShowGiftRedDot;
	}

	public void setFloatShowGiftRedDot(boolean floatShowGiftRedDot) {
		this.floatShowGiftRedDot = floatShowGiftRedDot;
	}

	public boolean isFloatShowNewsRedDot() {
		return floatShowNewsRedDot;
	}

	public void setFloatShowNewsRedDot(boolean floatShowNewsRedDot) {
		this.floatShowNewsRedDot = floatShowNewsRedDot;
	}

	public boolean isFloatShowActivityRedDot() {
		return floatShowActivityRedDot;
	}

	public void setFloatShowActivityRedDot(boolean floatShowActivityRedDot) {
		this.floatShowActivityRedDot = floatShowActivityRedDot;
	}

	public boolean isFloatShowWelfaresRedDot() {
		return floatShowWelfaresRedDot;
	}

	public void setFloatShowWelfaresRedDot(boolean floatShowWelfaresRedDot) {
		this.floatShowWelfaresRedDot = floatShowWelfaresRedDot;
	}

	public boolean isFloatShowBBSRedDot() {
		return floatShowBBSRedDot;
	}

	public void setFloatShowBBSRedDot(boolean floatShowBBSRedDot) {
		this.floatShowBBSRedDot = floatShowBBSRedDot;
	}

	public boolean isFloatShowDownloadRedDot() {
		return floatShowDownloadRedDot;
	}

	public void setFloatShowDownloadRedDot(boolean floatShowDownloadRedDot) {
		this.floatShowDownloadRedDot = floatShowDownloadRedDot;
	}
}
