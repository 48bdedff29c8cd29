package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;

/**
 * The float button. It lives in the activity's decor view (no overlay permission), can be dragged,
 * docks to the nearest side edge on release and half hides itself after a few idle seconds.
 * A tap (not a drag) runs the click listener set by FloatViewManager.
 */
public class FloatView2 extends FrameLayout {

	/**
	 * Milliseconds from the last release or positioning to the half hide.
	 */
	private static final long HALF_HIDE_DELAY = 3000;

	private ImageView logoView;
	private ImageView redPointLeft;
	private ImageView redPointRight;

	/**
	 * Width and height in px, from the sq_h5_sdk_floatview_size dimen.
	 */
	private int floatSize;
	/** Position of the top-left corner, in px from the top-left of the decor view. */
	private int floatX;
	private int floatY;
	private boolean isLeft = true;

	private float downRawX, downRawY;
	private int downX, downY;
	private boolean isDragging;
	/**
	 * Movement within this many px still counts as a tap.
	 */
	private final int touchSlop;

	/** Red dots asked for by index (menu pages, JS). */
	private final SparseBooleanArray indexRedPoints = new SparseBooleanArray();

	private final Runnable halfHideRunnable = new Runnable() {
		@Override
		public void run() {
			halfHide();
		}
	};

	public FloatView2(Activity activity) {
		super(activity);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		LayoutInflater.from(activity).inflate(ResourceMan.getLayoutId(activity, "sq_h5_sdk_widget_float_view"), this, true);
		logoView = (ImageView) findViewById(ResourceMan.getResourceId(activity, "iv_float_view_logo"));
		redPointLeft = (ImageView) findViewById(ResourceMan.getResourceId(activity, "sdk_float_img_redpoint_left"));
		redPointRight = (ImageView) findViewById(ResourceMan.getResourceId(activity, "sdk_float_img_redpoint_right"));

		floatSize = activity.getResources().getDimensionPixelSize(ResourceMan.getDimenId(activity, "sq_h5_sdk_floatview_size"));
		setClickable(true);
		// Starts whole, so a new float never comes up half hidden.
		showWhole();
		checkFloatRedPoint();
	}

	public boolean isFloatLeftShow() {
		return isLeft;
	}

	/** {x, y} of the docked float, in px from the top-left of the screen. */
	public int[] getFloatPosition() {
		return new int[]{floatX, floatY};
	}

	public int getFloatSize() {
		return floatSize;
	}

	/**
	 * Shows the red dot (on the side away from the edge) when a menu entry has one.
	 */
	public void checkFloatRedPoint() {
		boolean show = hasRedPoint();
		// Docked left, the dot goes on the right, and the other way round, so it never sits past
		// the screen edge.
		redPointLeft.setVisibility(show && !isLeft ? View.VISIBLE : View.GONE);
		redPointRight.setVisibility(show && isLeft ? View.VISIBLE : View.GONE);
	}

	/** Callable from any thread (web pages call it through JsApi). */
	public void updateFloatRedPointState(final boolean show, final int index) {
		CommonUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The same index replaces its earlier state, so false clears only that index.
				indexRedPoints.put(index, show);
				checkFloatRedPoint();
			}
		});
	}

	private boolean hasRedPoint() {
		// Any index set to true is enough. Only when none is set do the config flags decide.
		for (int i = 0; i < indexRedPoints.size(); i++) {
			if (indexRedPoints.valueAt(i)) {
				return true;
			}
		}
		FloatConfig config = InitConfigManager.getInstance().getFloatConfig();
		return config.isFloatShowUserRedDot()
				|| config.isFloatShowGiftRedDot()
				|| config.isFloatShowNewsRedDot()
				|| (config.isFloatShowActivity() && config.isFloatShowActivityRedDot())
				|| (config.isFloatShowWelfares() && config.isFloatShowWelfaresRedDot())
				|| (config.isFloatShowBBS() && config.isFloatShowBBSRedDot())
				|| (config.isFloatShowDownload() && config.isFloatShowDownloadRedDot());
	}

	/**
	 * Docks the float to one side at yPercent of the height (called by FloatViewManager).
	 */
	void setStartPosition(boolean left, int yPercent) {
		isLeft = left;
		// On a parent narrower than the float, x clamps to 0 instead of going negative.
		floatX = left ? 0 : Math.max(0, getParentWidth() - floatSize);
		// Example: height 1920, yPercent 30 gives 576. The cap at height minus size keeps the
		// whole float on screen, and 0 is the floor for negative input.
		floatY = Math.max(0, Math.min(getParentHeight() * yPercent / 100, getParentHeight() - floatSize));
		applyPosition();
		showWhole();
		checkFloatRedPoint();
		scheduleHalfHide();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch is the float's own: a drag or a tap.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// No half hide while a finger is down.
				removeCallbacks(halfHideRunnable);
				showWhole();
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				// Drag offsets are added to where the float was at the down, not to where the
				// finger is.
				downX = floatX;
				downY = floatY;
				isDragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downRawX;
				float dy = event.getRawY() - downRawY;
				// Once past the slop the gesture stays a drag until up or cancel. Example: with a
				// slop of 8 px, a 5 px wiggle is still a tap.
				if (!isDragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
					isDragging = true;
				}
				if (isDragging) {
					// moveTo clamps, so dragging past an edge stops at it.
					moveTo(downX + (int) dx, downY + (int) dy);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (isDragging) {
					dockToEdge();
				} else {
					// Only a release that never became a drag clicks. This runs the listener
					// FloatViewManager set.
					performClick();
				}
				isDragging = false;
				scheduleHalfHide();
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture never clicks, but a drag still docks.
				if (isDragging) {
					dockToEdge();
				}
				isDragging = false;
				scheduleHalfHide();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Becoming visible restarts the idle timer. Any other state drops it, so a hidden float is
		// not half hidden.
		if (visibility == View.VISIBLE) {
			showWhole();
			scheduleHalfHide();
		} else {
			removeCallbacks(halfHideRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops a pending half hide from running on a detached view.
		removeCallbacks(halfHideRunnable);
		super.onDetachedFromWindow();
	}

	private void moveTo(int x, int y) {
		// Example: width 1080, size 150. x = 1000 clamps to 930.
		floatX = Math.max(0, Math.min(x, getParentWidth() - floatSize));
		floatY = Math.max(0, Math.min(y, getParentHeight() - floatSize));
		applyPosition();
	}

	private void dockToEdge() {
		int parentWidth = getParentWidth();
		// Compares the centres. Example: width 1080, size 150, x 400. The centre is 475, which is
		// under 540, so the float docks left.
		isLeft = floatX + floatSize / 2 < parentWidth / 2;
		floatX = isLeft ? 0 : Math.max(0, parentWidth - floatSize);
		applyPosition();
		checkFloatRedPoint();
	}

	// the float is a child of the decor view, a FrameLayout
	private void applyPosition() {
		// Needs the float already added to the decor view: before that there are no layout params
		// to cast.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.width = floatSize;
		lp.height = floatSize;
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.leftMargin = floatX;
		lp.topMargin = floatY;
		setLayoutParams(lp);
	}

	private void scheduleHalfHide() {
		// Removing first keeps at most one pending half hide.
		removeCallbacks(halfHideRunnable);
		postDelayed(halfHideRunnable, HALF_HIDE_DELAY);
	}

	/** Slides half of the float past its edge and shows the edge logo. */
	private void halfHide() {
		// A drag or a hide that started during the delay cancels the half hide.
		if (isDragging || getVisibility() != View.VISIBLE) {
			return;
		}
		// Translation, not margin, so floatX keeps the docked value. Example: size 150 puts 75 px
		// past the edge.
		setTranslationX(isLeft ? -floatSize / 2f : floatSize / 2f);
		setLogo(isLeft ? "sq_h5_sdk_floatview_logo_hide_left" : "sq_h5_sdk_floatview_logo_hide_right");
	}

	private void showWhole() {
		// Undoes a half hide.
		setTranslationX(0);
		setLogo(AccountManager.getInstance().isShowLogo() ? "sq_h5_sdk_floatview_logo" : "sq_h5_sdk_floatview_logo2");
	}

	private void setLogo(String drawableName) {
		logoView.setImageResource(ResourceMan.getDrawableId(getContext(), drawableName));
	}

	// the screen size until the decor view has been laid out
	private int getParentWidth() {
		// Needs a parent; called only after the float is added.
		int width = ((View) getParent()).getWidth();
		return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
	}

	private int getParentHeight() {
		int height = ((View) getParent()).getHeight();
		return height > 0 ? height : getResources().getDisplayMetrics().heightPixels;
	}
}
