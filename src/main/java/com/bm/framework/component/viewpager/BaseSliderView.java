package com.bm.framework.component.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of an {@link InfiniteIndicatorLayout}: an image url with its scale type, error image,
 * click listener and a bundle where callers keep their own values. Subclasses build the page's
 * view in {@link #getView()}, which may be called more than once.
 */
public abstract class BaseSliderView {

	/** How the image fills its page. */
	public enum ScaleType {
		Fit, CenterCrop
	}

	/** Called when a slider's page is tapped. */
	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected final Context mContext;
	private final Bundle mBundle = new Bundle();
	private String mUrl;
	private ScaleType mScaleType = ScaleType.Fit;
	private int mErrorResId;
	private OnSliderClickListener mListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType scaleType) {
		mScaleType = scaleType;
		return this;
	}

	public BaseSliderView showImageResForError(int resId) {
		mErrorResId = resId;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mListener = listener;
		return this;
	}

	/** The slider's own bundle, made once, for values the caller reads back on click. */
	public Bundle getBundle() {
		return mBundle;
	}

	/** Builds a new view for this slider's page. */
	public abstract View getView();

	/**
	 * Loads the url into the image view, applies the scale type and makes a tap call the
	 * slider click listener with this slider.
	 */
	protected void bindImage(ImageView imageView) {
		imageView.setScaleType(mScaleType == ScaleType.CenterCrop
				? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(mErrorResId)
				.showImageForEmptyUri(mErrorResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(mUrl, imageView, options);
	}
}
