/*
 * Binds comment entities to list rows, reusing rows through a holder stored as the view's tag.
 * Each row shows the content, the author or an anonymous label, a relative time and a floor number
 * taken from the row's position.
 */
package com.dravezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravezo.R;
import com.dravezo.entity.CommentEntity;
import com.dravezo.entity.SquareEntity;
import com.dravezo.utils.ImageUtils;

import java.util.List;

public class CommentsAdapter extends BaseAdapter{

	private List<CommentEntity> mComments;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public CommentsAdapter(Context context, List<CommentEntity> comments) {
		
		mComments=comments;
		mInflater=LayoutInflater.from(context);
		mContext=context;
	}

	@Override
	public int getCount() {
		return mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_comment,null);
			holder.mViewCount=(TextView) convertView.findViewById(R.id.comment_view_count_text);
			holder.mTime=(TextView) convertView.findViewById(R.id.comment_time_text);
			holder.mFloor=(TextView) convertView.findViewById(R.id.comment_floor_text);
			holder.mContent=(TextView) convertView.findViewById(R.id.comment_content_text);
			holder.mMessageCount=(TextView) convertView.findViewById(R.id.comment_message_count_text);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.mContent.setText(mComments.get(position).getContent());
		// An is_anonymous value of "1" replaces the login name with a fixed label; any other value
		// shows the name, and a null value throws here.
		if (mComments.get(position).getIs_anonymous().equals("1")) {
			holder.mViewCount.setText("匿名");
		}else{
			holder.mViewCount.setText(mComments.get(position).getLoginname());
		}
		holder.mTime.setText(mComments.get(position).getAddtime_ago());
		// Floors count from one, so position 0 shows "1楼"; the number follows list order, not any
		// id in the entity.
		holder.mFloor.setText(position+1+"楼");
		// Both icons are applied on every bind, so a recycled row gets them again just as a fresh
		// one does.
		ImageUtils.setDrawableLeft(R.mipmap.square_view_user, holder.mViewCount, mContext, 50);
		ImageUtils.setDrawableLeft(R.mipmap.square_message, holder.mMessageCount, mContext, 45);
		return convertView;
	}
	
	private boolean isAnonymous(SquareEntity squareEntity) {
		return squareEntity.getIs_anonymous().equals("1");
	}

	private class ViewHolder{
		private TextView mViewCount;
		private TextView mTime;
		private TextView mContent;
		private TextView mFloor;
		private TextView mMessageCount;
	}
}
