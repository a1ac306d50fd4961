/*
 * Binds orders to RecyclerView rows for one order tab whose status is fixed at construction. Each
 * row shows shop, goods, time, cover image, amounts and order id, a stamp for canceled or returned
 * orders, and, outside the unfinished and finished tabs, cancel and code buttons. Those buttons
 * use the BmUtils set through setBmUtils, so it must be set before either can be clicked; cancel
 * calls the server and may remove the order from the shared list, while code opens CodeActivity
 * for that order.
 */
package com.dravezo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.base.BmUtils;
import com.bm.framework.component.image.mask.PorterShapeImageView;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.activity.CodeActivity;
import com.dravezo.entity.OrderEntity;
import com.dravezo.utils.DisplayUtils;
import com.dravezo.utils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

	/**
	 * Status codes, compared both with the tab status given to the constructor and with each
	 * order's own status.
	 */
	public static final String ORDERED = "ordered";
	public static final String UNFINISHED = "unfinished";
	public static final String FINISHED = "finished";
	public static final String CANCELED = "canceled";
	public static final String RETURNED = "returned";

	private List<OrderEntity> mOrderEntities;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;
	/**
	 * Tab status that decides whether rows get cancel and code buttons; ORDERED is only the
	 * initial value, since the constructor overwrites it.
	 */
	private String mStatus = ORDERED;
	private String mOid;
	private BmUtils BM;

	public OrderAdapter(Context context, List<OrderEntity> orderEntities,
						String status) {

		mOrderEntities = orderEntities;
		mInflater = LayoutInflater.from(context);
		mOptions = DisplayUtils.getInstance().getOptions(3);
		mStatus = status;
	}

	public void setBmUtils(BmUtils bmUtils) {
		BM = bmUtils;
	}

	public BmUtils getBmUtils() {
		return BM;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// create a new view
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		// Inflating against the parent without attaching lets the row take RecyclerView layout
		// parameters, while the RecyclerView attaches the view itself.
		View v = inflater.inflate(R.layout.item_order, viewGroup, false);
		return new ViewHolder(v);
	}

	@Override
	public int getItemCount() {
		return mOrderEntities.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final OrderEntity entity = mOrderEntities.get(position);
		holder.mName.setText(entity.getShop_name());
		holder.mTicket.setText(entity.getOrdergoods());
		holder.mTime.setText(entity.getOrdertime());
		ImageLoader.getInstance().displayImage(entity.getShop_cover(),
				holder.mIcon, mOptions);
		holder.mPromotion.setText("推广费：" + entity.getRebate());
		holder.mTotal.setText("订单总额：" + entity.getAmount());
		holder.mPrefer.setText("优惠码：" + entity.getCoupon());
		holder.mOrderId.setText("订单号：" + entity.getOid());
		mOid = entity.getOid();

		// Canceled and returned orders get different stamp images; every other status hides the
		// stamp, which also clears a stamp left on a recycled holder.
		if (entity.getStatus().equals(CANCELED)) {
			holder.mOrderStatus.setVisibility(View.VISIBLE);
			holder.mOrderStatus.setImageResource(R.mipmap.order_cancel_ticket);
		} else {
			if (entity.getStatus().equals(RETURNED)) {
				holder.mOrderStatus.setVisibility(View.VISIBLE);
				holder.mOrderStatus
						.setImageResource(R.mipmap.order_return_ticket);
			} else {
				holder.mOrderStatus.setVisibility(View.GONE);
			}
		}

		// Rows in the unfinished and finished tabs hide both buttons; every other tab value,
		// ORDERED included, shows them with fresh listeners bound to this row's entity.
		if (mStatus.equals(UNFINISHED) || mStatus.equals(FINISHED)) {
			holder.mCancel.setVisibility(View.GONE);
			holder.mCode.setVisibility(View.GONE);
		} else {
			holder.mCancel.setVisibility(View.VISIBLE);
			holder.mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The token is read from BmUtils under "token_key", so BM must be non-null by
					// the time the button is clicked.
					HttpUtils.doOrderCancel(BM.getString("token_key"),
							entity.getOid(),
							new BmHttpResponseHandler<OrderEntity>() {
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(OrderEntity entity) {
								}


								@Override
								public void onFailure(BmErrorEntity error) {
									// Only this callback acts on the reply: it toasts the message,
									// and it removes the order only when that message contains the
									// text shown.
									BM.toast(error.getMessage());
									if (error.getMessage().contains("成功")) {
										// Removes the order this row was bound to, wherever it
										// stands now.
										mOrderEntities.remove(entity);
										// A full refresh rebinds all visible rows, so orders after
										// the removed one move up a position.
										notifyDataSetChanged();
									}
								}
							});
				}
			});

			holder.mCode.setVisibility(View.VISIBLE);
			holder.mCode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("onClick: ","有点击"+entity.getOid());
					Bundle bundle = new Bundle();
					// CodeActivity receives the order id under the "select" key.
					bundle.putString("select", entity.getOid());
					BM.goActivity(CodeActivity.class, bundle);
				}
			});
		}
	}

	/**
	 * Holds a row's views, looked up once when the holder is created and reused on every later
	 * bind.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private TextView mName;
		private TextView mTime;
		private PorterShapeImageView mIcon;
		private TextView mTicket;
		private TextView mPromotion;
		private TextView mTotal;
		private TextView mPrefer;
		private TextView mOrderId;
		private ImageView mCode;
		private ImageView mCancel;
		private ImageView mOrderStatus;

		public ViewHolder(View convertView) {
			super(convertView);
			mName = (TextView) convertView.findViewById(R.id.item_order_name);
			mTime = (TextView) convertView.findViewById(R.id.item_order_time);
			mIcon = (PorterShapeImageView) convertView
					.findViewById(R.id.item_order_icon);
			mTicket = (TextView) convertView
					.findViewById(R.id.item_order_ticket);
			mPromotion = (TextView) convertView
					.findViewById(R.id.item_order_promotion);
			mTotal = (TextView) convertView
					.findViewById(R.id.item_order_total);
			mPrefer = (TextView) convertView
					.findViewById(R.id.item_order_prefer_code_text);
			mOrderId = (TextView) convertView
					.findViewById(R.id.item_order_order_id);
			mCode = (ImageView) convertView.findViewById(R.id.order_code);
			mCancel = (ImageView) convertView.findViewById(R.id.order_cancel);
			mOrderStatus = (ImageView) convertView
					.findViewById(R.id.order_status);
		}
	}
}
