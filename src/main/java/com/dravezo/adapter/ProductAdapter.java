/*
 * Shows products in list rows with cover image, name, abstract and original and discounted prices,
 * reusing recycled rows through a holder tagged on the view. Images load through the shared
 * ImageLoader with display options fetched once in the constructor and used for every row.
 */
package com.dravezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.framework.component.image.mask.PorterShapeImageView;
import com.dravezo.R;
import com.dravezo.entity.ProductEntity;
import com.dravezo.utils.DisplayUtils;
import com.dravezo.view.PriceView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

	private List<ProductEntity> mProducts;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;

	public ProductAdapter(Context context,
			List<ProductEntity> recommendEntities) {

		mProducts = recommendEntities;
		mInflater = LayoutInflater.from(context);
		mOptions = DisplayUtils.getInstance().getOptions(3);
	}

	@Override
	public int getCount() {
		return mProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return mProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and change whenever the list does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// First use of a row: inflate it without a parent and cache the image, the two text views
		// and the PriceView in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.default_product_item_view,
					null);
			holder.mImage = (PorterShapeImageView) convertView
					.findViewById(R.id.default_product_item_image);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.default_product_item_titile_text);
			holder.mDescription = (TextView) convertView
					.findViewById(R.id.default_product_item_desc_text);
			holder.mPriceView =(PriceView)convertView
					.findViewById(R.id.default_product_item_price_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is requested on every bind so that a recycled row shows the cover of the
		// product it now holds.
		ImageLoader.getInstance().displayImage(mProducts.get(position).getCover(),holder.mImage, mOptions);
		holder.mTitle.setText(mProducts.get(position).getName());
		holder.mDescription.setText(mProducts.get(position).getAbstract());
		// Both prices are passed on every bind, so a recycled row's PriceView takes the current
		// product's values rather than keeping old ones.
		holder.mPriceView.setOriginPrice(mProducts.get(position).getOrignprice());
		holder.mPriceView.setPrice(mProducts.get(position).getDiscprice());
		return convertView;
	}

	private class ViewHolder {
		private PorterShapeImageView mImage;
		private TextView mTitle;
		private TextView mDescription;
		private PriceView mPriceView;
	}

}
