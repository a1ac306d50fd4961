/*
 * Lists purchasable goods with a count picker on each row. Picker changes are written back into
 * the goods entities, and getGoodsNumberArray later reads those counts to build a JSON array of
 * the chosen goods. The array reflects only the counts picked before it is called.
 */
package com.dravezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravezo.R;
import com.dravezo.entity.GoodsEntity;
import com.dravezo.view.CountPickerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentAdapter extends BaseAdapter {

	private List<GoodsEntity> mGoodsEntities;
	private LayoutInflater mInflater;

	public AppointmentAdapter(Context context,
			List<GoodsEntity> goodsEntities) {

		mGoodsEntities = goodsEntities;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mGoodsEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoodsEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Goods whose number is empty or "0" are skipped, so counts of "2", "0" and empty yield an
	 * array with one object holding goodsid and number. On a JSONException the objects built so
	 * far are returned.
	 */
	public JSONArray getGoodsNumberArray(){
		JSONArray goodsArray=new JSONArray();
		try {
			for (int i = 0; i < mGoodsEntities.size(); i++) {
				String goodsNumber=mGoodsEntities.get(i).getGoods_number();
				if (TextUtils.isEmpty(goodsNumber) || goodsNumber.equals("0")) {
					continue;
				}
				JSONObject goodObject=new JSONObject();
				goodObject.put("goodsid", mGoodsEntities.get(i).getGoods_id());
				goodObject.put("number", goodsNumber);
				goodsArray.put(goodObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodsArray;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_product_appointment_count, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_appointment_ticket_name);
			holder.countView=(CountPickerView) convertView.findViewById(R.id.item_appointment_ticket_countPickView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name, price and unit suffix form one string, so name "A" and price "50" show "A￥50元/张".
		holder.name.setText(mGoodsEntities.get(position).getGoods_name()+"￥"+mGoodsEntities.get(position).getGoods_price()+"元/张");
		
		// The listener is replaced on every bind because the picker may come from a recycled row;
		// the captured final position ties each change to the goods this row now shows.
		holder.countView.setDataListener(new CountPickerView.onCountDataListener() {
			
			@Override
			public void dataChange(int number) {
				mGoodsEntities.get(position).setGoods_number(number+"");
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private CountPickerView countView;
	}
}
