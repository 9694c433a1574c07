/*
 * Shows the menu instantly, laid over the unmoved content at its left edge, with no drag to open
 * it. This differs from the SlidingMenu library, which slides the content aside to reveal the menu
 * behind it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which is not served.
 * Local code only, no network work: a FrameLayout holding the content and, at its left, the menu
 * ("behind" view) with the set width. The menu is hidden until toggle()/showMenu(); a tap on the
 * content beside the open menu closes it. Only the members this app calls.
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View mContent;
	private View mMenu;
	private int mBehindWidth = LayoutParams.MATCH_PARENT;
	private boolean mSlidingEnabled = true;
	private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
	private float mFadeDegree = 0;
	private int mShadowWidth = 0;
	private Drawable mShadow;

	public SlidingMenu(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		menu.setVisibility(View.GONE);
		addView(menu, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		if (mMenu != null) {
			mMenu.getLayoutParams().width = width;
			mMenu.requestLayout();
		}
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * The mode is stored but never read here, whereas in the library it decides where a drag may
	 * open the menu.
	 */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		if (mSlidingEnabled && mMenu != null) {
			mMenu.setVisibility(View.VISIBLE);
			mMenu.bringToFront();
			invalidate();
		}
	}

	public void showContent() {
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);
			invalidate();
		}
	}

	// 关闭侧滑时（setSlidingEnabled(false)）不响应
	public void toggle() {
		if (!mSlidingEnabled) {
			return;
		}
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isMenuShowing() && ev.getX() > mMenu.getRight()) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				showContent();
			}
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isMenuShowing()) {
			// 内容区变暗，菜单右边缘画阴影
			int right = mMenu.getRight();
			canvas.save();
			canvas.clipRect(right, 0, getWidth(), getHeight());
			canvas.drawColor(Color.argb((int) (mFadeDegree * 255), 0, 0, 0));
			canvas.restore();
			if (mShadow != null) {
				mShadow.setBounds(right, 0, right + mShadowWidth, getHeight());
				mShadow.draw(canvas);
			}
		}
	}
}
