/*
 * Renders account entries as list rows, reusing recycled rows through a holder stored as the row
 * view's tag. Each entry's sign picks the amount color, its type code picks a fixed description
 * label, and an order id of "0" hides the order line.
 */
package com.dravezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravezo.R;
import com.dravezo.entity.AccountEntity;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

	private List<AccountEntity> mAccountEntities;
	private LayoutInflater mInflater;
	private Context mContext;

	public AccountAdapter(Context context, List<AccountEntity> accountEntities) {
		
		mAccountEntities = accountEntities;
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return mAccountEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mAccountEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// No recycled row is given, so inflate one and cache its four text views in the holder;
		// later binds of this row skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_user_account, null);
			holder.mAmount = (TextView) convertView
					.findViewById(R.id.item_user_account_amount_text);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.item_user_account_time_text);
			holder.mOrderId = (TextView) convertView
					.findViewById(R.id.item_user_account_orderid_text);
			holder.mDesc = (TextView) convertView
					.findViewById(R.id.item_user_account_desc_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountEntity accountEntity = mAccountEntities.get(position);
		// Both branches set a color because a recycled row keeps the color of the entry it showed
		// before. The sign, type and order id must be non-null, since equals is called on each of
		// them.
		if (accountEntity.getPlus_minus().equals("-")) {
			holder.mAmount.setTextColor(mContext.getResources().getColor(
					R.color.user_account_detail_red));
		} else {
			holder.mAmount.setTextColor(mContext.getResources().getColor(
					R.color.text_color_normal_));
		}
		// The sign is prefixed as text, so sign "-" and money "12.50" show "-12.50".
		holder.mAmount.setText(accountEntity.getPlus_minus()
				+ accountEntity.getMoney());
		holder.mTime.setText(accountEntity.getTime());
		String tmpDesc = "";
		// Types other than the three listed codes get an empty label, which also clears a label
		// left on a recycled row.
		if (accountEntity.getType().equals("rebate")) {
			tmpDesc = "推广费";
		} else if (accountEntity.getType().equals("deduct")) {
			tmpDesc = "退货扣除推广费";
		} else if (accountEntity.getType().equals("get")) {
			tmpDesc = "提现";
		}
		holder.mDesc.setText(tmpDesc);
		// Visibility is set both ways for the same recycling reason, and the order text is still
		// set while the line is hidden.
		if (accountEntity.getOrderid().equals("0")) {
			holder.mOrderId.setVisibility(View.GONE);
		} else {
			holder.mOrderId.setVisibility(View.VISIBLE);
		}
		holder.mOrderId.setText("订单号：" + accountEntity.getOrderid());

		return convertView;
	}

	private class ViewHolder {
		private TextView mAmount;
		private TextView mTime;
		private TextView mOrderId;
		private TextView mDesc;
	}

}
