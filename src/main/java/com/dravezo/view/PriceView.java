/*
 * Compound view that inflates a layout with two text views. One shows the current price after the
 * yen sign; the other shows the original price after a Chinese label, drawn struck through.
 * initView sets both to zero. The String setters show 0 for null or empty input.
 */
package com.dravezo.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravezo.R;

public class PriceView extends LinearLayout {

    private TextView originPrice, price;

    public PriceView(Context context) {
        super(context);
        initView(context);
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.default_price_view, this);

        originPrice = (TextView) findViewById(R.id.default_origin_price_text);
        price = (TextView) findViewById(R.id.default_price_text);

        // Calling the setter here applies the strike-through at construction, so it shows even if
        // callers never set an original price.
        setOriginPrice(0);
        setPrice(0);
    }

    /**
     * Plain concatenation, so a negative value appears as-is: -5 becomes ￥-5.
     */
    public void setPrice(int _price){
        price.setText("￥"+_price);
    }

    public void setPrice(String _price){
        // TextUtils.isEmpty treats null and "" alike, so both render as ￥0; whitespace-only text
        // is shown unchanged.
        if(TextUtils.isEmpty(_price)){
            price.setText("￥0");
        }else{
            price.setText("￥"+_price);
        }
    }

    /**
     * Both overloads add the strike-through to the paint's flags, so either one alone styles the
     * text.
     */
    public void setOriginPrice(int origin_price) {
        originPrice.setText("原价" + origin_price);
        // OR-ing with the current flags keeps any flags already set. Repeated calls are harmless
        // because the bit is simply set again.
        originPrice.getPaint().setFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间加横线
    }
    public void setOriginPrice(String origin_price) {
        if(TextUtils.isEmpty(origin_price)){
            originPrice.setText("原价0");
        }else{
            originPrice.setText("原价" + origin_price);
        }
        originPrice.getPaint().setFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间加横线
    }
}
