package com.bm.framework.component.image.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn through a mask. The normal content is drawn into an offscreen bitmap, the
 * mask from {@link #paintMaskCanvas} into a second one, and only the content under the mask's
 * opaque parts reaches the screen. The bitmaps are made again when the view's size changes.
 */
public abstract class PorterImageView extends ImageView {

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCombinePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap mContentBitmap;
	private Bitmap mMaskBitmap;
	private Canvas mContentCanvas;

	public PorterImageView(Context context) {
		super(context);
		init();
	}

	public PorterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PorterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mMaskPaint.setColor(Color.BLACK);
		mCombinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/** Paints the mask; the content shows where the mask is opaque. */
	protected abstract void paintMaskCanvas(Canvas maskCanvas, Paint maskPaint, int width, int height);

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		if (mContentBitmap == null || mContentBitmap.getWidth() != width
				|| mContentBitmap.getHeight() != height) {
			makeBitmaps(width, height);
		}
		mContentBitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(mContentCanvas);
		mContentCanvas.drawBitmap(mMaskBitmap, 0, 0, mCombinePaint);
		canvas.drawBitmap(mContentBitmap, 0, 0, null);
	}

	private void makeBitmaps(int width, int height) {
		mContentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mContentCanvas = new Canvas(mContentBitmap);
		mMaskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		paintMaskCanvas(new Canvas(mMaskBitmap), mMaskPaint, width, height);
	}
}
