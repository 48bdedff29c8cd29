package com.lanrato.h5gamessdk.floatview;

/**
 * One entry of the float menu. The index is the sort key and tells the menu which page to open.
 * 0-3 are fixed (account, gift, notice, support); the others can be moved by the init config.
 */
public class FloatMenuItem {

	/**
	 * 4-8 are the default places of the movable entries. Sorting by index puts them after the
	 * fixed 0-3.
	 */
	public static int FLOAT_MENU_INDEX_ACTIVE = 4;
	public static int FLOAT_MENU_INDEX_FULI = 5;
	public static int FLOAT_MENU_INDEX_BBS = 6;
	public static int FLOAT_MENU_INDEX_WX = 7;
	public static int FLOAT_MENU_INDEX_DOWNLOAD = 8;
	/** Outside the range the init config assigns, so it never collides. */
	public static int FLOAT_MENU_INDEX_SHARE = 99;

	private int index;
	private String menuTitle;
	private int menuResId;
	/**
	 * The menu decides from this whether an entry can be opened.
	 */
	private boolean isAvailable;
	private boolean isShowRedPoint;

	/**
	 * Starts without a red point.
	 */
	public FloatMenuItem(int index, String menuTitle, int menuResId, boolean isAvailable) {
		this(index, menuTitle, menuResId, isAvailable, false);
	}

	public FloatMenuItem(int index, String menuTitle, int menuResId, boolean isAvailable, boolean isShowRedPoint) {
		this.index = index;
		this.menuTitle = menuTitle;
		this.menuResId = menuResId;
		this.isAvailable = isAvailable;
		this.isShowRedPoint = isShowRedPoint;
	}

	public int getIndex() {
		return index;
	}

	public String getMenuTitle() {
		return menuTitle;
	}

	public int getMenuResId() {
		return menuResId;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public boolean isShowRedPoint() {
		return isShowRedPoint;
	}

	/**
	 * Lets the menu clear or set the dot after the item is built.
	 */
	public void setShowRedPoint(boolean isShowRedPoint) {
		this.isShowRedPoint = isShowRedPoint;
	}
}
