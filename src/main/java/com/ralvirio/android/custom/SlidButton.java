/*
 * Self-drawn on/off switch whose only state is mChecked. A click goes through performClick, which
 * flips the state, redraws and then tells the listener, so code that sets the state directly
 * causes no callback. onMeasure supplies a default size, and onDraw paints a pill with a round
 * knob at the end that matches the state.
 */
package com.ralvirio.android.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点击切换开/关，开为绿色、关为灰色，滑块在右/左
 */
public class SlidButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}

	private boolean mChecked = false;
	private OnChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SlidButton(Context context) {
		super(context);
		// Made clickable so taps reach performClick without a click listener being set.
		setClickable(true);
	}

	public SlidButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	// 只设置状态，不通知监听
	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public boolean performClick() {
		setChecked(!mChecked);
		if (mListener != null) {
			mListener.OnChanged(mChecked);
		}
		// The super call still runs any OnClickListener and returns whether one handled the click.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Default of 52x28 dp, used unless the parent's spec fixes a size or caps it lower: at
		// density 2.0 that is 104x56 px.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		mPaint.setColor(mChecked ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xBD, 0xBD, 0xBD));
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// Knob radius is 3 px under half the height: with w=104 and h=56 it has radius 25, centred
		// at x=76 when on and x=28 when off.
		canvas.drawCircle(mChecked ? w - r : r, r, r - 3, mPaint);
	}
}
