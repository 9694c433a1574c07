/*
 * Auto-advancing image pager: start builds one ImageView and one dot per URL, hands the image list
 * to an adapter and schedules mNext, which moves one page on and reposts itself every interval.
 * Page changes by swipe or by timer go through onPageSelected to showDot, which highlights the
 * matching dot. The timer lives on a main-thread Handler: detaching from the window cancels it,
 * and reattaching restarts it once start has set a positive interval. Calling start again clears
 * the old views, dots and pending timer before rebuilding.
 */
package com.ralvirio.android.custom;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告图集：定时轮播图片，下方圆点跟随当前图片，单击回调当前位置
 */
public class MyGallery extends ViewPager {

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	private MyOnItemClickListener mListener;
	private final List<ImageView> mViews = new ArrayList<ImageView>();
	private final List<ImageView> mDots = new ArrayList<ImageView>();
	private int mInterval = 0;
	/**
	 * Drawable ids for the current dot and the other dots, set by start.
	 */
	private int mFocusedDot, mNormalDot;
	private final Handler mHandler = new Handler();
	// 轮播到下一张
	private final Runnable mNext = new Runnable() {
		public void run() {
			if (mViews.size() > 1) {
				// Wraps to the first page: with 3 images, page 2 goes to 0. A single image never
				// moves, but the repost below still runs.
				setCurrentItem((getCurrentItem() + 1) % mViews.size());
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * @param urls 图片地址
	 * @param defaults 加载中/失败时的默认图片
	 * @param interval 轮播间隔(毫秒)
	 * @param dotLayout 圆点容器
	 */
	public void start(Context context, String[] urls, int[] defaults, int interval,
			LinearLayout dotLayout, int focusedDot, int normalDot) {
		// Drops any pending advance from an earlier start so two timers don't run at once.
		mHandler.removeCallbacks(mNext);
		mInterval = interval;
		mFocusedDot = focusedDot;
		mNormalDot = normalDot;
		mViews.clear();
		mDots.clear();
		dotLayout.removeAllViews();
		// 4 dp of side padding in pixels: density 2.0 gives 8 px on each side of a dot.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < urls.length; i++) {
			// Each image's click reports its own position in the URL array, captured here per loop
			// pass.
			final int index = i;
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(index);
					}
				}
			});
			DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
			if (defaults != null && defaults.length > 0) {
				// Defaults cycle by index: with two defaults and three URLs, images 0, 1 and 2 use
				// defaults[0], [1] and [0].
				int d = defaults[i % defaults.length];
				b.showImageOnLoading(d).showImageForEmptyUri(d).showImageOnFail(d);
			}
			ImageLoader.getInstance().displayImage(urls[i], img, b.build());
			mViews.add(img);

			ImageView dot = new ImageView(context);
			dot.setPadding(pad, 0, pad, 0);
			dotLayout.addView(dot);
			mDots.add(dot);
		}
		setAdapter(new PagerAdapter() {
			public int getCount() {
				return mViews.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Views stay in mViews for the pager's life, so the same view is added back when a
			// page is recreated after destroyItem removed it.
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mViews.get(position));
				return mViews.get(position);
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// The listener is set after the adapter, so page 0's dot is marked here directly.
		showDot(0);
		mHandler.postDelayed(mNext, mInterval);
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			mDots.get(i).setImageResource(i == position ? mFocusedDot : mNormalDot);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 布局未给定高度时（如列表头部中的wrap_content），高度取宽度的2/5
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Example: a width of 1080 px gives an exact height of 432 px.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 2 / 5, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only after start has run with a positive interval; removing first keeps a
		// single pending advance.
		if (mInterval > 0) {
			mHandler.removeCallbacks(mNext);
			mHandler.postDelayed(mNext, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
