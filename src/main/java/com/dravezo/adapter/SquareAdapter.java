/*
 * Binds a list of SquareEntity items to list rows built from the item_square layout. getView
 * reuses recycled rows through a ViewHolder kept as the row's tag, so the view lookups run only
 * when a row is first inflated. Each bind sets the title, with a hot or top icon where flagged,
 * then the author name or an anonymous label, the time, the praise and comment counts, and a left
 * icon for each count. The adapter reads the list given to its constructor directly rather than a
 * copy of it.
 */
package com.dravezo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravezo.R;
import com.dravezo.entity.SquareEntity;
import com.dravezo.utils.ImageUtils;

import java.util.List;

public class SquareAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;

    private List<SquareEntity> mSquares;

    public SquareAdapter(Context context, List<SquareEntity> entities) {
        this.mSquares = entities;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mSquares.size();
    }

    @Override
    public Object getItem(int position) {
        return mSquares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so ids follow the position and not the entity shown
        // there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse, so one is inflated and its views
        // looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_square, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.square_item_title_text);
            holder.mViewCount = (TextView) convertView.findViewById(R.id.square_item_view_count_text);
            holder.mTime = (TextView) convertView.findViewById(R.id.square_item_time_text);
            holder.mHotCount = (TextView) convertView.findViewById(R.id.square_item_hot_count_text);
            holder.mMessageCount = (TextView) convertView.findViewById(R.id.square_item_message_count_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The plain title is the default. The checks below overwrite it, and the top check runs
        // last, so an entry that is both hot and top shows the top icon.
        SpannableString iconString = new SpannableString(mSquares.get(position).getTitle());
        if (mSquares.get(position).isHot()) {
            iconString = ImageUtils.getHotSpannable(R.mipmap.class, mContext, mSquares.get(position).getTitle());
        }
        if (mSquares.get(position).isTop()) {
            iconString = ImageUtils.getTopSpannable(R.mipmap.class, mContext, mSquares.get(position).getTitle());
        }
        holder.mTitle.setText(iconString);
        // Anonymous entries show the fixed label instead of the login name.
        if (mSquares.get(position).isAnonymous()) {
            holder.mViewCount.setText("匿名");
        } else {
            holder.mViewCount.setText(mSquares.get(position).getLoginname());
        }
        holder.mTime.setText(mSquares.get(position).getAddtime_ago());
        holder.mHotCount.setText(mSquares.get(position).getPraise());

        ImageUtils.setDrawableLeft(R.mipmap.square_view_user, holder.mViewCount,
                mContext, 40);

        // Both branches set an icon, so a recycled row never keeps the pressed praise icon from
        // the item it showed before.
        if (mSquares.get(position).hasPraised()) {
            ImageUtils.setDrawableLeft(R.mipmap.square_praise_press, holder.mHotCount, mContext, 45);
        } else {
            ImageUtils.setDrawableLeft(R.mipmap.square_praise_normal, holder.mHotCount, mContext, 45);
        }

        ImageUtils.setDrawableLeft(R.mipmap.square_message, holder.mMessageCount, mContext, 45);
        holder.mMessageCount.setText(mSquares.get(position).getComment());
        return convertView;
    }

    /**
     * Caches the five text views of one row so that rebinding skips the lookups.
     */
    private class ViewHolder {
        private TextView mTitle;
        private TextView mViewCount;
        private TextView mTime;
        private TextView mHotCount;
        private TextView mMessageCount;
    }
}
