/*
 * Shows frequently asked questions as list rows of question and answer text. A row is inflated
 * only when no recycled view is given, and its two text views are cached in a holder tagged on the
 * row.
 */
package com.dravezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravezo.R;
import com.dravezo.entity.FaqEntity;

import java.util.List;

public class FaqAdapter extends BaseAdapter{

	private List<FaqEntity> mFaqEntities;
	private LayoutInflater mInflater;
	
	public FaqAdapter(Context context,List<FaqEntity> faqEntities) {
		mFaqEntities=faqEntities;
		mInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mFaqEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mFaqEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_user_help, null);
			holder.question=(TextView) convertView.findViewById(R.id.user_help_item_qustion);
			holder.answer=(TextView) convertView.findViewById(R.id.user_help_item_answer);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, so a recycled row never keeps the previous entry's
		// question or answer.
		holder.question.setText(mFaqEntities.get(position).getQuestion());
		holder.answer.setText(mFaqEntities.get(position).getAnswer());
		return convertView;
	}

	private class ViewHolder{
		private TextView question;
		private TextView answer;
	}
}
