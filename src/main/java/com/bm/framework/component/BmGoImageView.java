/*
 * An ImageView that opens an Activity when tapped. The target class name and the parameter text
 * come from the BmButtonStyle XML attributes. Outside the layout editor, a click listener hands
 * both values to a BmAttributes built over this view's Context.
 */
package com.bm.framework.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bm.framework.R;
import com.bm.framework.base.BmUtils;

/**
 * @Title: BmGoImageView.java
 * @Package com.bm.framework.component
 */
public class BmGoImageView extends ImageView {

	private final String TAG = getClass().getName();
	private String activityName;
	private String parameters;
	private BmAttributes bmAttributes;

	public BmGoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public BmGoImageView(Context context) {
		super(context);
		// No attributes means no listener and a null bmAttributes, so this form never navigates,
		// even after the setters are called.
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
			// Recycled once both strings have been copied out, so the TypedArray must not be read
			// after this.
			a.recycle();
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
				if (!TextUtils.isEmpty(activityName)) {
					BmUtils.debug(TAG + " Bind goActivity Name is :" + activityName + ",parameters is :" + parameters + " !");
					// A missing parameters attribute leaves the field null, and it is sent as ""
					// so the Bundle gets an empty string instead of null.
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
