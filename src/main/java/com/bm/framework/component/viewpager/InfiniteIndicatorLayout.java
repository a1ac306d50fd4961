package com.bm.framework.component.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping image carousel: a ViewPager filling the layout with page dots over it.
 * <p>
 * With two or more sliders the pager reports a large page count, maps each position to
 * position % realCount and starts in the middle, so it can be swiped both ways; with one slider
 * it has a single page. {@link #startAutoScroll()} moves to the next page every 4 seconds.
 */
public class InfiniteIndicatorLayout extends RelativeLayout {

	/** Where the page dots sit. */
	public enum IndicatorPosition {
		Center_Bottom, Right_Bottom
	}

	private static final long SCROLL_INTERVAL = 4000;
	/** Pages per slider reported by the looping adapter. */
	private static final int LOOPS = 1000;

	private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ViewPager mPager;
	private DotPageIndicator mIndicator;
	private SliderAdapter mAdapter;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (getRealCount() < 2) {
				return;
			}
			int next = mPager.getCurrentItem() + 1;
			if (next >= mAdapter.getCount()) {
				mPager.setCurrentItem(startPosition(), false);
			} else {
				mPager.setCurrentItem(next, true);
			}
			mHandler.postDelayed(this, SCROLL_INTERVAL);
		}
	};

	public InfiniteIndicatorLayout(Context context) {
		super(context);
		init(context);
	}

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new DotPageIndicator(context);
		addView(mIndicator);
		setIndicatorPosition(IndicatorPosition.Center_Bottom);
		mAdapter = new SliderAdapter();
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
	}

	/** Adds a page and moves the pager to the first slider. */
	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		mAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(startPosition(), false);
		mIndicator.setRealCount(mSliders.size());
	}

	/** The number of sliders. */
	public int getRealCount() {
		return mSliders.size();
	}

	public void setIndicatorPosition(IndicatorPosition position) {
		int margin = (int) (8 * getResources().getDisplayMetrics().density);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		if (position == IndicatorPosition.Right_Bottom) {
			params.addRule(ALIGN_PARENT_RIGHT);
			params.rightMargin = margin * 2;
		} else {
			params.addRule(CENTER_HORIZONTAL);
		}
		params.bottomMargin = margin;
		mIndicator.setLayoutParams(params);
	}

	/** Moves to the next page every 4 seconds; does nothing with fewer than two sliders. */
	public void startAutoScroll() {
		if (getRealCount() < 2) {
			return;
		}
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, SCROLL_INTERVAL);
	}

	public void stopAutoScroll() {
		mHandler.removeCallbacks(mScrollTask);
	}

	/** A middle position that shows the first slider, or 0 without looping. */
	private int startPosition() {
		int count = getRealCount();
		return count < 2 ? 0 : count * (LOOPS / 2);
	}

	/** Pages for the sliders; each page gets a new view from its slider. */
	private class SliderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			int count = mSliders.size();
			return count < 2 ? count : count * LOOPS;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mSliders.get(position % mSliders.size()).getView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
