/*
 * Lets the user pick an optional date range and a keyword, then hands them back to the calling
 * screen as an activity result. init builds one date dialog per bound, both opened on today and
 * both reporting to onDateSet. onDateSet updates the matching calendar and field, marks a change,
 * and colours the field red when the range is inverted. doSearch blocks an inverted range with a
 * toast. Otherwise it returns "start", "stop" and "keyword" under BM.RESULT_CODE and finishes;
 * both dates are null when none was ever picked.
 */
package com.dravezo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmFragmentActivity;
import com.bm.framework.component.datePicker.DatePickerDialog;
import com.bm.framework.utils.DateUtils;
import com.dravezo.R;

import java.util.Calendar;

public class OrderSearchActivity extends BmFragmentActivity implements DatePickerDialog.OnDateSetListener{

    @BmLayout(R.layout.activity_order_search)
    int mLayout;

    @BmFormId(click="goParent",value=R.id.action_bar_left)
    LinearLayout mReturnLinear;
    
    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;
    
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;
    
    @BmFormId(click="selectStartTime",value=R.id.activity_order_search_start_time_edit)
    TextView mStartTimeEdit;
    
    @BmFormId(click="selectStartTime",value=R.id.activity_order_search_start_linear)
    LinearLayout mStartLinear;
    
    @BmFormId(click="selectStopTime",value=R.id.activity_order_search_stop_time_edit)
    TextView mStopTimeEdit;
    
    @BmFormId(click="selectStopTime",value=R.id.activity_order_search_stop_linear)
    LinearLayout mStopLinear;
    
    @BmFormId(R.id.activity_order_search_keyword_edit)
    EditText mKeywordEdit;
    
    @BmFormId(click="doSearch",value=R.id.activity_order_search_button)
    Button mButton;
    
    /**
     * DatePicker
     */
    private Calendar mStartCalendar;
    /**
     * Both calendars are created in init at the current moment, start first. onDateSet only sets
     * year, month and day, so each keeps the time of day it had when the screen opened.
     */
    private Calendar mStopCalendar;
    
    private DatePickerDialog mStartDialog;
    private DatePickerDialog mStopDialog;
    
    /**
     * Both dialogs are shown under this same fragment tag.
     */
    private final String DATEPICKER_TAG = "DATE_TAG";
    
    /**
     * Set to true by any pick in either dialog and never reset; doSearch reads it to decide
     * whether any range was chosen at all.
     */
    private boolean isChange = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        mStartCalendar = Calendar.getInstance();
        mStopCalendar = Calendar.getInstance();
        
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        
        mTitleText.setText(getString(R.string.activity_main_order_search_title));
        
        // Passing this as the listener sends both dialogs to onDateSet, which tells them apart by
        // comparing the dialog reference.
        mStartDialog = DatePickerDialog.newInstance(this,
                mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH),
                mStartCalendar.get(Calendar.DAY_OF_MONTH), true);
        mStopDialog = DatePickerDialog.newInstance(this, 
                mStopCalendar.get(Calendar.YEAR), mStopCalendar.get(Calendar.MONTH),
                mStopCalendar.get(Calendar.DAY_OF_MONTH), true);
    }
    
    /**
     * 返回订单
     * @param v
     */
    public void goParent(View v){
        finish();
    }
    
    /**
     * 选择开始时间
     * @param v
     */
    public void selectStartTime(View v){
        mStartDialog.setVibrate(true);
        // The year range and tap behaviour are applied again on every open, just before show.
        mStartDialog.setYearRange(2010, 2037);
        mStartDialog.setCloseOnSingleTapDay(true);
        mStartDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }
    
    /**
     * 选择结束时间
     * @param v
     */
    public void selectStopTime(View v){
        mStopDialog.setVibrate(true);
        mStopDialog.setYearRange(2010, 2037);
        mStopDialog.setCloseOnSingleTapDay(true);
        mStopDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }
    
    /**
     * 开始搜索
     * @param v
     */
    public void doSearch(View v){
    	// Compares full timestamps. Because the start calendar was created first, picking the same
    	// day for both bounds does not trigger the message. Example: start 5 March and stop 3
    	// March shows the toast and keeps the screen open.
    	if(mStartCalendar.getTime().after(mStopCalendar.getTime())){
    		BM.toast("开始时间比结束时间大,请重新选择!");
    	}else{
    		// With no date picked, both calendars become null, so the caller receives null for
    		// start and stop rather than two copies of today. The screen finishes right after, so
    		// the nulls are never read here again.
    		if(!isChange){
                mStartCalendar = null;
                mStopCalendar = null;
            }
            String keyword = mKeywordEdit.getText().toString();
            
            Bundle bundle = new Bundle();
            // Calendar is Serializable, which lets the whole object travel in the bundle.
            bundle.putSerializable("start", mStartCalendar);
            bundle.putSerializable("stop", mStopCalendar);
            bundle.putString("keyword", keyword);
            
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // The caller reads the keys start, stop and keyword from this intent. Leaving through
            // goParent sets no result at all.
            setResult(BM.RESULT_CODE, intent);
            finish();
    	}
    }
    
    private void setTimeValue(TextView v,Calendar c){
        v.setText(DateUtils.calendarToString(c));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Both fields return to the normal colour on every pick, so a red warning left by an
        // earlier bad choice clears as soon as either date is chosen again.
        mStartTimeEdit.setTextColor(getResources().getColor(R.color.text_color_normal));
        mStopTimeEdit.setTextColor(getResources().getColor(R.color.text_color_normal));
        
        isChange = true;
        if(view == mStartDialog){
            mStartCalendar.set(year, monthOfYear, dayOfMonth);
            setTimeValue(mStartTimeEdit, mStartCalendar);
            // Only the field just picked turns red. Nothing is undone here; the search itself is
            // refused later in doSearch.
            if(mStartCalendar.getTime().after(mStopCalendar.getTime())){
        		BM.toast("开始时间比结束时间大,请重新选择!");
        		mStartTimeEdit.setTextColor(Color.RED);
        	}
        }else if(view == mStopDialog){
            mStopCalendar.set(year, monthOfYear, dayOfMonth);
            setTimeValue(mStopTimeEdit, mStopCalendar);
            if(mStopCalendar.getTime().before(mStartCalendar.getTime())){
        		BM.toast("结束时间比开始时间小,请重新选择!");
        		mStopTimeEdit.setTextColor(Color.RED);
        	}
            
        }
    }
}
