/*
 * Keeps the selected date in one Calendar and builds its whole view in code: a header that
 * switches the body between a month list and a year list, a fixed-height frame holding both lists,
 * and a 确定 button. It is the DatePickerController that SimpleMonthAdapter reads for the year
 * range, week start and selected day, and the adapter registers itself for change callbacks. Every
 * selection goes through onYearSelected or onDayOfMonthSelected, which set the Calendar;
 * dateChanged then refreshes the header, the year list and each registered listener. notifyDateSet
 * hands the final date to the OnDateSetListener, from 确定 or, with close-on-single-tap, straight
 * from a day tap.
 */
package com.bm.framework.component.datePicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A dialog for picking a date.
 * <p>
 * The header shows the selected date; tapping it switches the body to a list of years, and
 * tapping a year switches back. The body lists the months with their day grids, scrolled to the
 * selected month. 确定 reports the selected date to the {@link OnDateSetListener}; with
 * close-on-single-tap set, tapping a day reports it at once.
 */
public class DatePickerDialog extends DialogFragment implements DatePickerController {

	/** Receives the picked date; monthOfYear is 0-based like Calendar. */
	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	/** Told whenever the selected date changes. */
	public interface OnDateChangedListener {
		void onDateChanged();
	}

	private static final int COLOR_ACCENT = 0xFF33B5E5;

	/**
	 * Holds the selected date, and starts as the current moment. newInstance clears it first, so
	 * only the given year, month and day are set and the time fields are zero.
	 */
	private final Calendar mCalendar = Calendar.getInstance();
	/**
	 * dateChanged calls every listener here in the order it was registered.
	 */
	private final List<OnDateChangedListener> mChangedListeners =
			new ArrayList<OnDateChangedListener>();
	private OnDateSetListener mListener;
	private boolean mVibrate = true;
	private boolean mCloseOnSingleTapDay;
	/**
	 * Both bounds are inclusive, so the default range gives 201 year rows and 2412 month rows.
	 */
	private int mMinYear = 1900;
	private int mMaxYear = 2100;

	private TextView mHeader;
	private ListView mMonthList;
	private ListView mYearList;

	public DatePickerDialog() {
	}

	/**
	 * Months are 0-based as in Calendar, so month 1 is February. Calendar is lenient by default,
	 * so month 1 with day 31 rolls over into early March rather than failing.
	 */
	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month,
			int day, boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mListener = listener;
		dialog.mCalendar.clear();
		dialog.mCalendar.set(year, month, day);
		dialog.mVibrate = vibrate;
		return dialog;
	}

	public void setVibrate(boolean vibrate) {
		mVibrate = vibrate;
	}

	/**
	 * The adapters read these fields whenever they count or bind rows, so set them before the
	 * dialog is shown. The selected date itself is not moved into the range.
	 */
	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
		mCloseOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Drops the title bar so the coloured header is the top of the dialog. The feature must be
		// requested before the dialog gets its content, which the fragment adds after this method
		// returns.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = getActivity();
		// Listeners of an earlier view of this dialog are dropped.
		mChangedListeners.clear();

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, dp(16), 0, dp(16));
		mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		mHeader.setTextColor(Color.WHITE);
		mHeader.setBackgroundColor(COLOR_ACCENT);
		mHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works as a toggle: when the year list is showing this hides it and brings back
				// the months, and otherwise it opens the years.
				showYears(mYearList.getVisibility() != View.VISIBLE);
			}
		});
		root.addView(mHeader, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout body = new FrameLayout(context);
		mMonthList = new ListView(context);
		// The adapter's constructor registers it in mChangedListeners, so it must be created after
		// the list was cleared above.
		mMonthList.setAdapter(new SimpleMonthAdapter(context, this));
		body.addView(mMonthList);
		mYearList = new ListView(context);
		mYearList.setAdapter(new YearAdapter());
		mYearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows map straight onto years: row 5 is mMinYear + 5, which is 1905 with the
				// default range.
				onYearSelected(mMinYear + position);
				showYears(false);
			}
		});
		mYearList.setVisibility(View.GONE);
		body.addView(mYearList);
		root.addView(body, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(320)));

		TextView ok = new TextView(context);
		ok.setText("确定");
		ok.setGravity(Gravity.CENTER);
		ok.setPadding(0, dp(12), 0, dp(12));
		ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ok.setTextColor(COLOR_ACCENT);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyDateSet();
				dismiss();
			}
		});
		root.addView(ok, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The header text and the scroll position come from mCalendar, so a view rebuilt for this
		// dialog opens on the date already chosen.
		updateHeader();
		scrollToSelectedMonth();
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The size is set in onStart because the dialog window exists by then. The width is 90% of
		// the screen, so a 1080 px wide screen gives 972 px.
		getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.9f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onYearSelected(int year) {
		int month = mCalendar.get(Calendar.MONTH);
		int maxDay = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the month and clamps the day to the new year's length. For example, 29 February
		// moved into a non-leap year gets maxDay 28 and becomes the 28th instead of rolling into
		// March.
		int day = Math.min(mCalendar.get(Calendar.DAY_OF_MONTH), maxDay);
		mCalendar.set(year, month, day);
		dateChanged();
		scrollToSelectedMonth();
	}

	@Override
	public void onDayOfMonthSelected(int year, int month, int day) {
		// The values come from a MonthView cell, which only carries listeners for real days of its
		// bound month.
		mCalendar.set(year, month, day);
		tryVibrate();
		dateChanged();
		// With close-on-single-tap set, the tap both reports the date and closes the dialog, so 确定
		// is never needed.
		if (mCloseOnSingleTapDay) {
			notifyDateSet();
			dismiss();
		}
	}

	@Override
	public SimpleMonthAdapter.CalendarDay getSelectedDay() {
		// Returns a new snapshot on each call, so changes to the caller's copy never reach
		// mCalendar.
		return new SimpleMonthAdapter.CalendarDay(mCalendar);
	}

	@Override
	public int getMinYear() {
		return mMinYear;
	}

	@Override
	public int getMaxYear() {
		return mMaxYear;
	}

	@Override
	public int getFirstDayOfWeek() {
		// Weeks always start on Sunday. MonthView uses this value for the order of the weekday
		// names and for the blank cells before day 1.
		return Calendar.SUNDAY;
	}

	@Override
	public void registerOnDateChangedListener(OnDateChangedListener listener) {
		mChangedListeners.add(listener);
	}

	@Override
	public void tryVibrate() {
		// getActivity is null once the fragment is detached, and then there is no context to reach
		// the system service.
		if (!mVibrate || getActivity() == null) {
			return;
		}
		try {
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(20);
			}
		} catch (Exception e) {
			// A missing vibrator or permission only loses the feedback.
		}
	}

	private void notifyDateSet() {
		if (mListener != null) {
			mListener.onDateSet(this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	/** Shows the new date in the header and tells the listeners. */
	private void dateChanged() {
		updateHeader();
		// The year list is null before onCreateView, so a selection made earlier only updates
		// mCalendar.
		if (mYearList != null) {
			((BaseAdapter) mYearList.getAdapter()).notifyDataSetChanged();
		}
		for (OnDateChangedListener listener : mChangedListeners) {
			listener.onDateChanged();
		}
	}

	private void updateHeader() {
		if (mHeader != null) {
			mHeader.setText(mCalendar.get(Calendar.YEAR) + "年" + (mCalendar.get(Calendar.MONTH) + 1)
					+ "月" + mCalendar.get(Calendar.DAY_OF_MONTH) + "日");
		}
	}

	private void showYears(boolean show) {
		mYearList.setVisibility(show ? View.VISIBLE : View.GONE);
		mMonthList.setVisibility(show ? View.GONE : View.VISIBLE);
		if (show) {
			// Scrolls so the selected year sits two rows below the top. With min 1900 and 1990
			// selected, the first visible row is index 88, which is 1988. Near the start of the
			// range it stops at row 0.
			mYearList.setSelection(Math.max(0, mCalendar.get(Calendar.YEAR) - mMinYear - 2));
		}
	}

	private void scrollToSelectedMonth() {
		if (mMonthList == null) {
			return;
		}
		// There are twelve rows per year, starting with January of mMinYear. With the default
		// range, March 1990 is (1990 − 1900) × 12 + 2 = 1082. A year outside the range is clamped
		// to the first or last row.
		int position = (mCalendar.get(Calendar.YEAR) - mMinYear) * 12 + mCalendar.get(Calendar.MONTH);
		int last = mMonthList.getCount() - 1;
		mMonthList.setSelection(Math.max(0, Math.min(position, last)));
	}

	private int dp(float value) {
		// Rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5, which gives 5 px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The years from minYear to maxYear, the selected one in the accent colour. */
	private class YearAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Inclusive count, for example 2100 − 1900 + 1 = 201 years.
			return mMaxYear - mMinYear + 1;
		}

		@Override
		public Object getItem(int position) {
			return mMinYear + position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when there is one, but still resets its text and colour
			// below, because a recycled row may have shown another year.
			TextView text = (TextView) convertView;
			if (text == null) {
				text = new TextView(parent.getContext());
				text.setGravity(Gravity.CENTER);
				text.setPadding(0, dp(12), 0, dp(12));
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			int year = mMinYear + position;
			text.setText(year + "年");
			text.setTextColor(year == mCalendar.get(Calendar.YEAR) ? COLOR_ACCENT : 0xFF333333);
			return text;
		}
	}
}
