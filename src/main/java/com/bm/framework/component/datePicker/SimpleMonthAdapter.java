/*
 * Maps list positions to months: row p is month p % 12 of year minYear + p / 12, and a recycled
 * MonthView is rebound in place. The adapter holds no date state of its own. It asks the
 * controller for the range, week start and selected day on every count and bind, and the
 * controller's change callback makes it redraw. Each day cell carries its day number as a tag, and
 * the shared click listener sends that day, with the bound year and month, back to the controller.
 */
package com.bm.framework.component.datePicker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The months of a {@link DatePickerDialog}, one row per month from January of the controller's
 * first year to December of its last. A row shows the month's title and a seven-column grid of
 * its days with the selected day highlighted; tapping a day selects it through the controller.
 */
public class SimpleMonthAdapter extends BaseAdapter implements DatePickerDialog.OnDateChangedListener {

	/** A day by year, 0-based month and day of month. */
	public static class CalendarDay {
		public int year;
		public int month;
		public int day;

		public CalendarDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		public CalendarDay(Calendar calendar) {
			this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * Indexed from Sunday, so index 0 matches Calendar.SUNDAY (1) minus one.
	 */
	private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int COLOR_SELECTED = 0xFF33B5E5;
	private static final int COLOR_TEXT = 0xFF333333;

	private final Context mContext;
	private final DatePickerController mController;

	public SimpleMonthAdapter(Context context, DatePickerController controller) {
		mContext = context;
		mController = controller;
		// Registering here means every adapter built by the dialog is refreshed through
		// onDateChanged when the selection moves.
		controller.registerOnDateChangedListener(this);
	}

	@Override
	public void onDateChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mController.getMaxYear() - mController.getMinYear() + 1) * 12;
	}

	@Override
	public Object getItem(int position) {
		// Returns the first day of the row's month: position 14 gives year minYear + 1, month 2
		// (March), day 1.
		return new CalendarDay(mController.getMinYear() + position / 12, position % 12, 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MonthView view = (MonthView) convertView;
		if (view == null) {
			view = new MonthView(mContext);
		}
		view.bind(mController.getMinYear() + position / 12, position % 12);
		return view;
	}

	/** One month: the title, the week-day names and six weeks of day cells. */
	private class MonthView extends LinearLayout {

		private final TextView mTitle;
		/**
		 * Six rows are enough for any month. The longest case is 31 days starting in the last
		 * column: 6 + 31 = 37 cells, which fills six rows.
		 */
		private final LinearLayout[] mWeeks = new LinearLayout[6];
		private final TextView[] mCells = new TextView[42];
		private int mYear;
		private int mMonth;

		private final View.OnClickListener mDayClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag was set in bind. Only cells that hold a day get this listener, so the
				// cast always finds an Integer.
				mController.onDayOfMonthSelected(mYear, mMonth, (Integer) v.getTag());
			}
		};

		MonthView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			int padding = dp(8);
			setPadding(padding, padding, padding, padding);

			mTitle = new TextView(context);
			mTitle.setGravity(Gravity.CENTER);
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mTitle.setTextColor(COLOR_TEXT);
			mTitle.setPadding(0, padding, 0, padding);
			addView(mTitle);

			LinearLayout names = newWeekRow(context);
			int first = mController.getFirstDayOfWeek();
			for (int i = 0; i < 7; i++) {
				TextView name = newCell(context);
				// Rotates the names to start at the controller's first day. With SUNDAY (1), i = 0
				// picks index 0; a Monday start (2) would begin at index 1.
				name.setText(WEEK_DAYS[(first - 1 + i) % 7]);
				name.setTextColor(0xFF999999);
				names.addView(name, cellParams());
			}
			addView(names);

			for (int w = 0; w < 6; w++) {
				mWeeks[w] = newWeekRow(context);
				for (int d = 0; d < 7; d++) {
					TextView cell = newCell(context);
					mCells[w * 7 + d] = cell;
					mWeeks[w].addView(cell, cellParams());
				}
				addView(mWeeks[w]);
			}
		}

		void bind(int year, int month) {
			mYear = year;
			mMonth = month;
			mTitle.setText(year + "年" + (month + 1) + "月");

			Calendar calendar = new GregorianCalendar(year, month, 1);
			// Counts the blank cells before day 1. With a Sunday start, a month beginning on
			// Wednesday (DAY_OF_WEEK 4) gives (4 − 1 + 7) % 7 = 3.
			int offset = (calendar.get(Calendar.DAY_OF_WEEK) - mController.getFirstDayOfWeek() + 7) % 7;
			int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			CalendarDay selected = mController.getSelectedDay();

			for (int i = 0; i < mCells.length; i++) {
				TextView cell = mCells[i];
				// With offset 3, cell 3 becomes day 1 and cells 0 to 2 stay blank.
				int day = i - offset + 1;
				if (day < 1 || day > days) {
					cell.setText("");
					// Blank cells lose their listener, so a recycled row cannot report a stale tag
					// from a day it showed before.
					cell.setOnClickListener(null);
					cell.setClickable(false);
					cell.setBackgroundColor(Color.TRANSPARENT);
					continue;
				}
				boolean isSelected = selected.year == year && selected.month == month
						&& selected.day == day;
				cell.setText(String.valueOf(day));
				cell.setTag(day);
				cell.setOnClickListener(mDayClick);
				cell.setTextColor(isSelected ? Color.WHITE : COLOR_TEXT);
				cell.setBackgroundColor(isSelected ? COLOR_SELECTED : Color.TRANSPARENT);
			}
			// Rounds up to whole weeks: offset 3 with 30 days gives 39 + 6 = 45, and 45 / 7 = 5
			// rows. Offset 0 with 28 days gives 4, so unused rows are hidden instead of left
			// empty.
			int weeks = (offset + days + 6) / 7;
			for (int w = 0; w < mWeeks.length; w++) {
				mWeeks[w].setVisibility(w < weeks ? VISIBLE : GONE);
			}
		}

		private LinearLayout newWeekRow(Context context) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(HORIZONTAL);
			return row;
		}

		private TextView newCell(Context context) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			return cell;
		}

		private LinearLayout.LayoutParams cellParams() {
			// Zero width with weight 1 makes the seven cells share the row width equally, each
			// 36dp tall.
			return new LinearLayout.LayoutParams(0, dp(36), 1);
		}

		private int dp(float value) {
			return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
		}
	}
}
