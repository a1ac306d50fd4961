/*
 * Compound view that inflates a layout with add, reduce and value text views and keeps an int
 * counter driven by clicks. A click on the add view increments the count. A click on the reduce
 * view decrements it only while it is above zero. Both go through setCount, which writes the shown
 * value and notifies the single registered listener.
 */
package com.dravezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravezo.R;

public class CountPickerView extends LinearLayout {

    /**
     * Starts at 0, and initView shows this value right after inflating.
     */
    private int count = 0;
    private TextView add_text,reduce_text,count_text;
    private onCountDataListener dataListener;

    public CountPickerView(Context context) {
        super(context);
        initView(context);
    }

    public CountPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.default_count_picker_view, this);

        add_text = (TextView) findViewById(R.id.default_add_text);
        reduce_text = (TextView) findViewById(R.id.default_reduce_text);
        count_text = (TextView) findViewById(R.id.default_add_reduce_value_text);

        // This runs inside the constructor, before any listener can be registered, so it only
        // writes the text; dataListener is still null here.
        setCount(count);

        add_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CountPickerView.this.count++;
                setCount(CountPickerView.this.count);
            }
        });

        reduce_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored at zero, so the reduce view never takes the count below 0. A
                // negative value can still arrive through setCount, and then this check blocks
                // every further reduce.
                if(CountPickerView.this.count>0){
                    CountPickerView.this.count--;
                    setCount(CountPickerView.this.count);
                }
            }
        });
    }

    /**
     * Stores the value with no bounds check and notifies the listener on every call, even when the
     * value is unchanged. For example, setCount(-3) shows -3 and reports -3.
     */
    public void setCount(int count){
        this.count = count;
        count_text.setText(String.valueOf(count));
        if(dataListener!=null){
            dataListener.dataChange(count);
        }
    }

    /**
     * Only one listener is kept: a new one replaces the old, and passing null stops notifications.
     */
    public void setDataListener(onCountDataListener dataListener){
        this.dataListener = dataListener;
    }

    public int getCount(){
        return count;
    }

    public interface onCountDataListener{
        void dataChange(int count);
    }

}
