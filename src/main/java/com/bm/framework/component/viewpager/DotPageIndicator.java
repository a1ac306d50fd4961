/*
 * Draws one dot per real page and follows a ViewPager by registering itself as the pager's page
 * change listener. Each callback is passed on to an optional listener set through
 * setOnPageChangeListener. Pager positions are reduced modulo the real count given by
 * setRealCount, so a looping pager at any position lights the matching dot. With a real count of
 * zero, nothing is drawn and the width is only the padding.
 */
package com.bm.framework.component.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots: one dot per real page, the current one white and the others
 * semi-transparent. It follows the bound ViewPager; a looping pager's position is taken modulo
 * the real count given by {@link InfiniteIndicatorLayout}.
 */
public class DotPageIndicator extends View implements PageIndicator {

	private static final int COLOR_SELECTED = Color.WHITE;
	private static final int COLOR_NORMAL = 0x80FFFFFF;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mRealCount;
	private int mCurrent;
	private float mRadius;
	private float mGap;

	public DotPageIndicator(Context context) {
		super(context);
		init();
	}

	public DotPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DotPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3.5f * density;
		mGap = 8 * density;
	}

	/** The number of real pages, which the looping pager's positions are reduced to. */
	void setRealCount(int count) {
		mRealCount = count;
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Returning early for the same pager stops this indicator from being registered twice.
		if (mPager == view) {
			return;
		}
		if (mPager != null) {
			mPager.removeOnPageChangeListener(this);
		}
		mPager = view;
		// The new pager must not be null, because it is dereferenced here straight away.
		mPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mPager != null) {
			mPager.setCurrentItem(item);
		}
		select(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Re-reads the pager's current item, and requests a new layout because the measured width
		// depends on the real count.
		select(mPager != null ? mPager.getCurrentItem() : 0);
		requestLayout();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private void select(int pagerPosition) {
		// With 4 real pages, pager position 1001 lights dot 1. A count of zero falls back to dot 0
		// rather than dividing by zero.
		mCurrent = mRealCount > 0 ? pagerPosition % mRealCount : 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is the sum of all diameters plus the gaps between them. At density 2 the
		// radius is 7 px and the gap is 16 px, so 4 dots need 4 × 14 + 3 × 16 = 104 px plus the
		// padding.
		int width = (int) (mRealCount * 2 * mRadius + Math.max(0, mRealCount - 1) * mGap)
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < mRealCount; i++) {
			// Each dot's centre is one full diameter plus a gap further right: at density 2, dot 2
			// is centred 7 + 2 × 30 = 67 px from the left padding.
			float cx = getPaddingLeft() + mRadius + i * (2 * mRadius + mGap);
			mPaint.setColor(i == mCurrent ? COLOR_SELECTED : COLOR_NORMAL);
			canvas.drawCircle(cx, cy, mRadius, mPaint);
		}
	}
}
