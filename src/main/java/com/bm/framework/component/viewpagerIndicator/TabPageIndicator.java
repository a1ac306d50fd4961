/*
 * Keeps a row of title tabs in step with a bound ViewPager. setViewPager registers this view as
 * the pager's page listener and builds one tab per adapter page through notifyDataSetChanged.
 * Every selection, whether from a swipe, a tab tap or setCurrentItem, ends in selectTab, which
 * recolours the tabs, records mSelectedIndex and posts a scroll that centres the chosen tab;
 * dispatchDraw then paints the underline from mSelectedIndex. Scroll events are passed on to the
 * optional mListener, and notifyDataSetChanged and setCurrentItem need setViewPager to have been
 * called first.
 */
package com.bm.framework.component.viewpagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one per page of a ViewPager, titled with the adapter's page titles.
 * <p>
 * The selected tab has a coloured text and a coloured line under it. Tapping a tab shows its
 * page and swiping the pager moves the selection. Tabs share the width equally when they fit;
 * otherwise the strip scrolls.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * ARGB colour used for both the selected tab's text and the underline.
	 */
	private static final int COLOR_SELECTED = 0xFFFF6600;
	private static final int COLOR_NORMAL = 0xFF666666;

	private final Paint mLinePaint = new Paint();
	private LinearLayout mTabLayout;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Index that dispatchDraw underlines; only selectTab sets it, and an out-of-range value simply
	 * draws no line.
	 */
	private int mSelectedIndex;
	private int mLineHeight;

	public TabPageIndicator(Context context) {
		super(context);
		init(context);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the tab row to the strip's width when the tabs are narrower,
		// which is what lets the weight-1 tabs share the width equally.
		setFillViewport(true);
		setWillNotDraw(false);
		mLineHeight = dp(2);
		mLinePaint.setColor(COLOR_SELECTED);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again returns early, so this listener is never added to it twice.
		if (mPager == view) {
			return;
		}
		// The old pager is detached so its page events stop moving these tabs.
		if (mPager != null) {
			mPager.removeOnPageChangeListener(this);
		}
		mPager = view;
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
		if (mPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mPager.setCurrentItem(item);
		selectTab(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/** Rebuilds the tabs from the pager's adapter. */
	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		// No adapter gives zero tabs; each tab gets width 0 and weight 1, so when they fit they
		// split the row equally, and a null title shows as an empty tab.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			mTabLayout.addView(makeTab(i, title == null ? "" : title),
					new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// After a rebuild the colours are reset to match the pager's current page.
		selectTab(mPager.getCurrentItem());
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
		// Swipes and tab taps both arrive here, so the tabs follow the pager before the outer
		// listener hears of the change.
		selectTab(position);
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

	private TextView makeTab(final int index, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setPadding(dp(16), dp(10), dp(16), dp(10));
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the pager is moved; the tab is highlighted once the pager reports the new
				// page through onPageSelected.
				mPager.setCurrentItem(index);
			}
		});
		return tab;
	}

	private void selectTab(int index) {
		mSelectedIndex = index;
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// The scroll is posted so it runs after layout, when tab positions are known, and it
		// centres the tab: a 200 px tab at left 500 in a 400 px strip scrolls to 500 - (400 - 200)
		// / 2 = 400.
		if (index >= 0 && index < count) {
			final View tab = mTabLayout.getChildAt(index);
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		// Redraws so dispatchDraw moves the underline to the new tab.
		invalidate();
	}

	/** Draws the line under the selected tab, over the tabs. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Covers the time before any tabs exist and a rebuild that leaves fewer pages than the old
		// index.
		if (mSelectedIndex < 0 || mSelectedIndex >= mTabLayout.getChildCount()) {
			return;
		}
		View tab = mTabLayout.getChildAt(mSelectedIndex);
		// Tab bounds are relative to mTabLayout, so its left offset is added; the line is
		// mLineHeight (2 dp) tall along the strip's bottom edge.
		int left = mTabLayout.getLeft() + tab.getLeft();
		int right = mTabLayout.getLeft() + tab.getRight();
		canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mLinePaint);
	}

	private int dp(float value) {
		// Rounds to the nearest pixel by adding 0.5 before truncating: 2 dp at density 1.5 gives
		// (int) 3.5 = 3.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
