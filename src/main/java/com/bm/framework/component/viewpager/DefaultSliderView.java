/*
 * Each getView call builds a new ImageView that fills its parent and passes it to bindImage, which
 * sets the scale type, the tap listener and the image loading.
 */
package com.bm.framework.component.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A slider whose page is a single image filling the page.
 */
public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bindImage(imageView);
		return imageView;
	}
}
