package com.bm.framework.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh and a load-more footer.
 * <p>
 * The header row appears once a drop-down listener is set: dragging the list down from its top
 * past a threshold and letting go calls {@link OnDropDownListener#onDropDown()}, and
 * {@link #onDropDownComplete()} hides the header again. The footer row appears once a bottom
 * listener is set: tapping it while there is more to load calls that listener, and
 * {@link #onBottomComplete()} makes it tappable again.
 * <p>
 * Item click listeners receive the adapter's own positions: header rows are subtracted and taps
 * on the header or footer rows are ignored.
 */
public class DropDownListView extends ListView {

	/** Called when the user pulls the list down and releases it past the threshold. */
	public interface OnDropDownListener {
		void onDropDown();
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private OnDropDownListener mDropDownListener;
	private View.OnClickListener mBottomListener;

	/** The header row: a container whose text is gone (zero height) while hidden. */
	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private TextView mFooterText;

	private int mState = STATE_NONE;
	/** Y of the touch where the pull started, or -1 while no pull is being tracked. */
	private float mStartY = -1;
	private int mThreshold;

	private boolean mHasMore = true;
	private boolean mLoading = false;

	public DropDownListView(Context context) {
		super(context);
		init();
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mThreshold = dp(60);
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		mDropDownListener = listener;
		if (listener != null && mHeaderView == null) {
			mHeaderView = new LinearLayout(getContext());
			mHeaderText = makeRowText();
			mHeaderText.setVisibility(View.GONE);
			mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mThreshold));
			addHeaderView(mHeaderView, null, false);
			// The hidden header has no height, so no divider is drawn under it.
			setHeaderDividersEnabled(false);
		}
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		mBottomListener = listener;
		if (listener != null && mFooterText == null) {
			mFooterText = makeRowText();
			mFooterText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mHasMore || mLoading || mBottomListener == null) {
						return;
					}
					mLoading = true;
					mFooterText.setText("正在加载...");
					mBottomListener.onClick(v);
				}
			});
			updateFooterText();
			addFooterView(mFooterText, null, false);
		}
	}

	/** Whether the footer offers to load more; without more, taps on it do nothing. */
	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
		if (!mLoading) {
			updateFooterText();
		}
	}

	/** Ends a refresh started by the pull-down and hides the header. */
	public void onDropDownComplete() {
		mState = STATE_NONE;
		if (mHeaderText != null) {
			mHeaderText.setVisibility(View.GONE);
		}
	}

	/** Ends a load started from the footer; the footer shows the text for the current hasMore. */
	public void onBottomComplete() {
		mLoading = false;
		updateFooterText();
	}

	@Override
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int realPosition = position - getHeaderViewsCount();
				int realCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
				if (realPosition < 0 || realPosition >= realCount) {
					return;
				}
				listener.onItemClick(parent, view, realPosition, id);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDropDownListener != null && mState != STATE_REFRESHING) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mStartY = isAtTop() ? ev.getY() : -1;
					break;
				case MotionEvent.ACTION_MOVE:
					onPullMove(ev.getY());
					break;
				case MotionEvent.ACTION_UP:
					if (mState == STATE_RELEASE) {
						mState = STATE_REFRESHING;
						mHeaderText.setText("正在刷新...");
						mStartY = -1;
						mDropDownListener.onDropDown();
						break;
					}
					cancelPull();
					break;
				case MotionEvent.ACTION_CANCEL:
					cancelPull();
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void onPullMove(float y) {
		if (mStartY < 0) {
			// The finger went down while the list was scrolled; the pull starts once it is at top.
			if (isAtTop()) {
				mStartY = y;
			}
			return;
		}
		float distance = y - mStartY;
		if (distance <= 0 || !isAtTop()) {
			if (mState != STATE_NONE) {
				cancelPull();
				mStartY = y;
			}
			return;
		}
		mHeaderText.setVisibility(View.VISIBLE);
		if (distance > mThreshold) {
			mState = STATE_RELEASE;
			mHeaderText.setText("松开刷新");
		} else {
			mState = STATE_PULL;
			mHeaderText.setText("下拉刷新");
		}
	}

	private void cancelPull() {
		mStartY = -1;
		if (mState == STATE_PULL || mState == STATE_RELEASE) {
			mState = STATE_NONE;
			mHeaderText.setVisibility(View.GONE);
		}
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private void updateFooterText() {
		if (mFooterText != null) {
			mFooterText.setText(mHasMore ? "加载更多" : "没有更多了");
		}
	}

	private TextView makeRowText() {
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		text.setMinHeight(dp(48));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setTextColor(0xFF666666);
		return text;
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
