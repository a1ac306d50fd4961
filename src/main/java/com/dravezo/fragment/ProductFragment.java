/*
 * Shows the product list under an action bar whose title is the second entry of tab_text and whose
 * news icon marks unread notices. On creation two independent requests start: the product list,
 * which fills the list view and is kept for row taps, and the unread check, which picks the icon.
 * Either reply may come first. A row tap opens the spot detail with the product's sid as "id". The
 * news tap opens the notice screen with "clear" set and resets the icon at once.
 */
package com.dravezo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.base.BmFragment;
import com.bm.framework.component.BmGoImageView;
import com.bm.framework.component.DropDownListView;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.activity.NotifyFragmentActivity;
import com.dravezo.activity.ProductSpotDetailActivity;
import com.dravezo.adapter.ProductAdapter;
import com.dravezo.entity.ProductEntity;
import com.dravezo.entity.ProductListEntity;
import com.dravezo.entity.UnreadEntity;
import com.dravezo.utils.HttpUtils;

import java.util.List;

/**
 * 产品: every spot, a tap opening its detail.
 */
public class ProductFragment extends BmFragment {

	@BmFormId(R.id.product_drop_down_list_view)
	DropDownListView mListView;

	/**
	 * The click attribute names goNews as the handler for this view, so renaming that method means
	 * changing this string too.
	 */
	@BmFormId(click = "goNews", value = R.id.action_bar_news_go_img)
	BmGoImageView mNews;

	@BmFormId(R.id.action_bar_title_text)
	TextView mTitle;

	/**
	 * This is set only by a successful product load and is the same list handed to the adapter.
	 * The row listener indexes it by position, so a tap before the first reply finds it null.
	 */
	private List<ProductEntity> mProductEntities;

	@Override
	protected Integer getLayoutResId() {
		return R.layout.fragment_product;
	}

	@Override
	protected BmFragment getFragment() {
		return this;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNews.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(getResources().getStringArray(R.array.tab_text)[1]);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The position is used directly as the index into the list the adapter shows.
				bundle.putString("id", mProductEntities.get(position).getSid());
				BM.goActivity(ProductSpotDetailActivity.class, bundle);
			}
		});
		getProducts();
		// The unread check runs only here, so the icon is refreshed once per creation and by
		// goNews.
		getUnreadMessage();
	}

	private void getProducts() {
		HttpUtils.doProductList(new BmHttpResponseHandler<ProductListEntity>() {
			@Override
			public void onSuccess(ProductListEntity entity) {
				mProductEntities = entity.productEntities;
				mListView.setAdapter(new ProductAdapter(getActivity(), mProductEntities));
			}

			@Override
			public void onFailure(BmErrorEntity entity) {
				BM.toast(entity.getMessage());
			}
		});
	}

	public void goNews(View view) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("clear", true);
		BM.goActivity(NotifyFragmentActivity.class, bundle);
		// The icon turns to read without asking the server, since the notice screen is opened with
		// "clear".
		setNews(false);
	}

	/**
	 * This is public, so the icon can also be set from outside the fragment. True shows the unread
	 * image and false the plain one.
	 */
	public void setNews(boolean has) {
		if (has) {
			mNews.setImageResource(R.mipmap.action_bar_unread_news);
		} else {
			mNews.setImageResource(R.mipmap.action_bar_news);
		}
	}

	private void getUnreadMessage() {
		HttpUtils.doUnread(BM.getString("token_key"), new BmHttpResponseHandler<UnreadEntity>() {
			@Override
			public void onSuccess(UnreadEntity entity) {
				// The count decides the icon; a failure leaves the icon unchanged and toasts the
				// message.
				setNews(entity.hasNumber());
			}

			@Override
			public void onFailure(BmErrorEntity entity) {
				BM.toast(entity.getMessage());
			}
		});
	}
}
