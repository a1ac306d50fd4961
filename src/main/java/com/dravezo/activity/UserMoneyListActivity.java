/*
 * Shows the user's withdrawal records as a paged list. onCreate loads page 1 through
 * getMoneyList(). The scroll listener flags when the last row is visible, and the next
 * scroll-state change asks getMoneyList(false) for the page in _page. Both loaders fill
 * _userMoneyListentities, which the adapter renders, and _page advances by one only when a reply
 * holds at least one record. _isLoad stops getMoneyList(false) from starting while a request is in
 * flight.
 */
package com.dravezo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.entity.UserMenoyListEntity;
import com.dravezo.entity.UserMoneyEntity;
import com.dravezo.utils.HttpUtils;

import java.util.ArrayList;

public class UserMoneyListActivity extends BmActivity {
    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;
    @BmFormId(click = "goParent", value = R.id.action_bar_left)
    LinearLayout mReturnLinear;
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;
    @BmFormId(R.id.user_about_us_text)
    TextView mAboutUs;
    private SwipeRefreshLayout _refresh_layout;
    private Button _return;
    private ManufactorAdaper _manufactorAdapter;
    private int _page = 0;
    private boolean begin = true;
    /**
     * Page size, sent as the string "10".
     */
    private int _limit = 10;
    /**
     * Written by onScroll on every scroll callback and read by onScrollStateChanged.
     */
    private boolean _isEnd = false;
    /**
     * True from the moment a request is sent until its onSuccess or onFailure runs.
     */
    private boolean _isLoad = false;
    /**
     * While true, getMoneyList(false) returns without sending a request.
     */
    private boolean _isFinished = false;

    @BmLayout(value = R.layout.activity_usermoneylist)
    int mLayout;

    /**
     * The adapter reads this list's size and rows directly, so each change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<UserMoneyEntity> _userMoneyListentities = new ArrayList<UserMoneyEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before getMoneyList's callback calls notifyDataSetChanged on it,
        // so initView runs before the first load.
        initData();
        initView();
        getMoneyList();
    }

    private void initData() {
        // Paging is 1-based. getMoneyList() sets 1 again anyway.
        _page = 1;
    }

    public void goParent(View v) {
        finish();
    }

    private void initView() {
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText("提现记录");

        ListView lv = (ListView) findViewById(R.id.activity_usermoneylist_listview);
        _manufactorAdapter = new ManufactorAdaper(UserMoneyListActivity.this);
        lv.setAdapter(_manufactorAdapter);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // This fires on every scroll-state change while the last row is visible, so one
                // gesture can call getMoneyList(false) more than once. The _isLoad guard drops the
                // extra calls while the first is still loading.
                if (_isEnd) {
                    // listview到了最底部
                    // 显示更多，并开始更新数据
                    Log.e("BMLOG", "到底部了");
                    getMoneyList(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // firstVisibleItem 当前第一个可见的item的位置的索引
                // visibleItemCount 一屏可以显示多少条记录
                // totalItemCount 一共有多少条记录
                _isEnd = false;
                // Example: first visible 5, 6 visible, 11 in total gives 5+6 = 11, so the end is
                // reached. An empty list gives 0+0 = 0, which also sets _isEnd.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    Log.e("BMLOG", "" + _isEnd);
                    _isEnd = true;
                }
            }
        });
    }

    /**
     * Full reload from page 1. The list is cleared before the reply arrives, and _isLoad holds
     * off load-more until it does.
     */
    private void getMoneyList() {
        _page = 1;
        _userMoneyListentities.clear();
        _isLoad = true;
        // Page and limit are sent as strings, here "1" and "10".
        HttpUtils.doUserMoneyGetList(BM.getString("token_key"), "" + _page, "" + _limit, new BmHttpResponseHandler<UserMenoyListEntity>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(UserMenoyListEntity entity) {
                _isLoad = false;
                // Example: a reply of 10 records is appended and _page goes from 1 to 2. A null or
                // empty reply leaves _page as it is, so the next load-more asks for the same page
                // again.
                if (null != entity && null != entity.userMoneyEntities && entity.userMoneyEntities.size() > 0) {
                    _userMoneyListentities.addAll(entity.userMoneyEntities);
                    _manufactorAdapter.notifyDataSetChanged();
                    _page++;
                } else {
                    // Still refreshes the view, because the list was cleared before the request
                    // even if no rows came back.
                    _manufactorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(BmErrorEntity entity) {
                // _isLoad is cleared first so that a later scroll can try again.
                _isLoad = false;
                super.onFailure(entity);
                BM.toast(entity.message);
            }
        });
    }

    /**
     * Sends the same request as getMoneyList() but for the current _page without resetting it, and
     * is skipped while _isLoad or _isFinished is true. Passing true clears the list and refreshes
     * first; the scroll listener passes false.
     */
    private void getMoneyList(boolean init) {

        if (_isLoad || _isFinished) {
            return;
        }

        _isLoad = true;

        if (init) {
            _userMoneyListentities.clear();
            _manufactorAdapter.notifyDataSetChanged();
        }

        // Uses _page as it stands. After a full first page it is 2, so rows 11 to 20 are appended.
        HttpUtils.doUserMoneyGetList(BM.getString("token_key"), "" + _page, "" + _limit, new BmHttpResponseHandler<UserMenoyListEntity>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(UserMenoyListEntity entity) {
                _isLoad = false;
                if (null != entity && null != entity.userMoneyEntities && entity.userMoneyEntities.size() > 0) {
                    _userMoneyListentities.addAll(entity.userMoneyEntities);
                    _manufactorAdapter.notifyDataSetChanged();
                    _page++;
                } else {
                    _manufactorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(BmErrorEntity entity) {
                _isLoad = false;
                super.onFailure(entity);
                BM.toast(entity.message);
            }
        });
    }

    /**
     * Rows are built from the outer _userMoneyListentities by position. getCount reads its size on
     * each call.
     */
    public class ManufactorAdaper extends BaseAdapter {

        LayoutInflater layoutInflater;

        /**
         * 用于初始化LayoutInflater来展开通过布局展开的View
         *
         * @param context 上下文对象
         */
        public ManufactorAdaper(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return _userMoneyListentities.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates and looks up the row's views only when no recycled view is given. The holder is
         * kept as the view's tag so a recycled row skips the findViewById calls.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            //声明一个用户存放每条Item项布局中控件对象的基类
            ViewHolder viewHolder;
            //第一次初始化
            if (convertView == null) {
                viewHolder = new ViewHolder();
                //展开通过itemxml布局文件展开成View对象
                convertView = layoutInflater.inflate(R.layout.item_usermoneylist, null);
                //初始化itemxml中的控件
                viewHolder.membername = (TextView) convertView.findViewById(R.id.item_usermoneylist_name_text);
                viewHolder.money = (TextView) convertView.findViewById(R.id.item_usermoneylist_money_text);
                viewHolder.remark = (TextView) convertView.findViewById(R.id.item_usermoneylist_remarks_text);
                viewHolder.applytime = (TextView) convertView.findViewById(R.id.item_usermoneylist_date_text);
                viewHolder.sendtime = (TextView) convertView.findViewById(R.id.item_usermoneylist_passdate_text);
                viewHolder.rejecttime = (TextView) convertView.findViewById(R.id.item_usermoneylist_rejectdate_text);
                viewHolder.rejectmark = (TextView) convertView.findViewById(R.id.item_usermoneylist_rejectreson_text);
                viewHolder.status = (TextView) convertView.findViewById(R.id.item_usermoneylist_state_text);
                convertView.setTag(viewHolder);
            } else {
                //第2次直接使用缓存过的View集合
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //给item项的控件赋值
            viewHolder.membername.setText("申请人:  " + _userMoneyListentities.get(position).getMembername());
            viewHolder.money.setText("提现金额:  " + _userMoneyListentities.get(position).getMoney());
            viewHolder.remark.setText("备注:  " + _userMoneyListentities.get(position).getRemark());
            viewHolder.applytime.setText("申请时间:  " + _userMoneyListentities.get(position).getApplytime());
            viewHolder.sendtime.setText("通过时间:  " + _userMoneyListentities.get(position).getSendtime());
            viewHolder.rejecttime.setText("驳回时间:  " + _userMoneyListentities.get(position).getRejecttime());
            viewHolder.rejectmark.setText("驳回原因:  " + _userMoneyListentities.get(position).getRejectmark());
            viewHolder.status.setText("提现状态:  " + _userMoneyListentities.get(position).getStatus());
            // Visibility is set in both branches because row views are recycled. A row hidden for
            // an empty send time would otherwise stay hidden when it is reused for a record that
            // has one. Example: sendtime "" gives GONE, and "2" gives VISIBLE.
            if(_userMoneyListentities.get(position).getSendtime().equals("")){
                viewHolder.sendtime.setVisibility(View.GONE);
            } else {
                viewHolder.sendtime.setVisibility(View.VISIBLE);
            }
            if(_userMoneyListentities.get(position).getRejecttime().equals("")){
                viewHolder.rejecttime.setVisibility(View.GONE);
            } else {
                viewHolder.rejecttime.setVisibility(View.VISIBLE);
            }
            if(_userMoneyListentities.get(position).getRejectmark().equals("")){
                viewHolder.rejectmark.setVisibility(View.GONE);
            } else {
                viewHolder.rejectmark.setVisibility(View.VISIBLE);
            }
            if(_userMoneyListentities.get(position).getStatus().equals("")){
                viewHolder.status.setVisibility(View.GONE);
            } else {
                viewHolder.status.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public class ViewHolder {
            private TextView adminname;
            private TextView membername;
            private TextView money;
            private TextView remark;
            private TextView applytime;
            private TextView sendtime;
            private TextView rejecttime;
            private TextView rejectmark;
            private TextView status;
        }
    }
}
