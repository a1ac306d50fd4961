/*
 * Supplies the mask for PorterImageView: a rounded rectangle the size of the view, with an 8dp
 * corner radius converted to pixels, so the image appears with rounded corners.
 */
package com.bm.framework.component.image.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An image view shown as a rounded rectangle with 8dp corners filling the view.
 */
public class PorterShapeImageView extends PorterImageView {

	private static final float CORNER_RADIUS_DP = 8;

	public PorterShapeImageView(Context context) {
		super(context);
	}

	public PorterShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PorterShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void paintMaskCanvas(Canvas maskCanvas, Paint maskPaint, int width, int height) {
		// At density 3 the radius is 24 px. The mask is only repainted when the base class
		// rebuilds its bitmaps after a size change.
		float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
		maskCanvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, maskPaint);
	}
}
