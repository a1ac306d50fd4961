/*
 * Binds notification entities to list rows that show title, content, add time and an unread
 * marker, reusing rows through a holder stored as the view's tag.
 */
package com.dravezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravezo.R;
import com.dravezo.entity.NotifyEntity;

import java.util.List;

public class NotifyAdapter extends BaseAdapter {

	private List<NotifyEntity> mNotifyEntities;
	private LayoutInflater mInflater;
	
	public NotifyAdapter(Context context,List<NotifyEntity> notifyEntities) {
		
		mNotifyEntities=notifyEntities;
		mInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mNotifyEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mNotifyEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			// First use of a row: inflate it and look up the marker image and three text views
			// once, so recycled rows skip the lookups.
			convertView=mInflater.inflate(R.layout.item_notify, null);
			holder.mUnread=(ImageView) convertView.findViewById(R.id.message_item_unread_image);
			holder.mTitle=(TextView) convertView.findViewById(R.id.message_item_title);
			holder.mDescription=(TextView) convertView.findViewById(R.id.message_item_description);
			holder.mAddtime=(TextView) convertView.findViewById(R.id.message_item_addtime);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.mTitle.setText(mNotifyEntities.get(position).getTitle());
		holder.mDescription.setText(mNotifyEntities.get(position).getContent());
		holder.mAddtime.setText(mNotifyEntities.get(position).getAddtime());
		// Visibility is set in both branches because a recycled row keeps the marker state of the
		// entry it showed before; GONE also removes the marker's space from the layout.
		if (mNotifyEntities.get(position).isUnread()) {
			holder.mUnread.setVisibility(View.VISIBLE);
		}else {
			holder.mUnread.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView mUnread;
		private TextView mTitle;
		private TextView mDescription;
		private TextView mAddtime;
	}

}
