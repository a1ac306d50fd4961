/*
 * A Button that opens an Activity when clicked, using a class name and parameter text read from
 * its BmButtonStyle XML attributes. When not in the layout editor, init creates a BmAttributes
 * over the view's Context and attaches a click listener that passes both values to goActivity.
 */
package com.bm.framework.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.bm.framework.R;
import com.bm.framework.base.BmUtils;

/**
 * @Title: BmGoButton.java
 * @Package com.bm.framework.component
 */
public class BmGoButton extends Button {

	private final String TAG = getClass().getName();
	private String activityName;
	private String parameters;
	private BmAttributes bmAttributes;

	public BmGoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public BmGoButton(Context context) {
		super(context);
		// With no AttributeSet, init reads nothing and binds no listener, so calling
		// setActivityName alone does not make a button created in code navigate.
		init(context, null);
	}

	/**
	 * @描述: 读取自定义属性，非编辑模式下绑定点击事件
	 * @方法名: init
	 * @param context
	 * @param attrs
	 * @返回类型 void
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BmButtonStyle);
			activityName = a.getString(R.styleable.BmButtonStyle_goActivity);
			parameters = a.getString(R.styleable.BmButtonStyle_parameters);
			a.recycle();
			// isInEditMode is true in layout-editor previews, where no click handling is set up.
			if (!isInEditMode()) {
				bmAttributes = new BmAttributes(context);
				bindClick();
			}
		}
	}

	/**
	 * @描述: 统一绑定点击事件
	 * @方法名: bindClick
	 * @返回类型 void
	 */
	private void bindClick() {
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at click time, so setters called after inflation change the
				// next click; a null or empty name only logs.
				if (!TextUtils.isEmpty(activityName)) {
					BmUtils.debug(TAG + " Bind goActivity Name is :" + activityName + ",parameters is :" + parameters + " !");
					bmAttributes.goActivity(activityName, TextUtils.isEmpty(parameters) ? "" : parameters);
				} else {
					BmUtils.debug(TAG + " Not Bind Any goActivity !!!");
				}
			}
		});
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
}
