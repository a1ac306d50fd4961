/*
 * A contract for date-picker parts: report a chosen year or day, read the selected day, the year
 * bounds and the first weekday, and register listeners.
 */
package com.bm.framework.component.datePicker;

interface DatePickerController {

    void onYearSelected(int year);
    void onDayOfMonthSelected(int year, int month, int day);
    SimpleMonthAdapter.CalendarDay getSelectedDay();
    int getMinYear();
    int getMaxYear();
    int getFirstDayOfWeek();
    void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);
    void tryVibrate();

}
