/*
 * Shows a paged list of square posts with keyword search, two refresh gestures, load-more at the
 * bottom, and a detail screen whose result is written back into the list. Every request goes
 * through getSquares, which sends the token, mKeyword and page and hands the reply to setSquares.
 * setSquares decides whether to clear or append, updates the list view's has-more and completion
 * state, and advances page. page, isSearch, mKeyword and mSquareEntities are shared by all these
 * paths, and the adapter wraps mSquareEntities itself, so list changes appear only after
 * notifyDataSetChanged.
 */
package com.dravezo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.base.BmFragment;
import com.bm.framework.component.BmGoImageView;
import com.bm.framework.component.DropDownListView;
import com.bm.framework.http.BmHttpResponseHandler;
import com.bm.framework.utils.KeyBoardUtils;
import com.dravezo.R;
import com.dravezo.activity.SquareDetailActivity;
import com.dravezo.activity.SquarePostActivity;
import com.dravezo.adapter.SquareAdapter;
import com.dravezo.entity.SquareDetailEntity;
import com.dravezo.entity.SquareEntity;
import com.dravezo.entity.SquareListEntity;
import com.dravezo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged square list with keyword search, pull-to-refresh and load-more. getSquares requests a page
 * and setSquares merges it into mSquareEntities.
 */
public class SquareFragment extends BmFragment {

    @BmFormId(value = R.id.square_square_drop_down_list_view)
    DropDownListView mListView;
    @BmFormId(value = R.id.action_bar_edit_go_img)
    BmGoImageView mEdit;

    @BmFormId(value = R.id.action_bar_search_linear)
    LinearLayout mSearchLinear;
    @BmFormId(value = R.id.action_bar_search_edit)
    EditText mSearchEdit;
    @BmFormId(click = "searchData", value = R.id.action_bar_search_icon_img)
    ImageView mSearchImage;

    /**
     * Next page to request. Reset to 1 before every refresh or search and when a refresh's reply
     * arrives, and advanced only at the end of setSquares.
     */
    private int page = 1;

    /**
     * Expected page size: a reply with fewer than 5 items is taken as the last page, which turns
     * has-more off and, after the first page, shows the all-loaded toast.
     */
    private final int limit = 5;

    /**
     * Backing list handed to SquareAdapter when the adapter is built; later pages are added to it
     * in place, and item clicks and detail results index into it by list position.
     */
    private List<SquareEntity> mSquareEntities;

    private Context mContext;
    private SquareAdapter mAdapter;

    /**
     * Keyword sent with every request; searchData copies it from the edit box, so onResume and the
     * swipe refresh, which empty the box first, request the unfiltered list.
     */
    private String mKeyword = "";
    /**
     * Set by searchData and cleared in setSquares once a short page arrives. It chooses the
     * empty-search message over the plain empty list.
     */
    private boolean isSearch = false;
    /**
     * Row opened in the detail screen; it stays -1 until a row is clicked, and onActivityResult
     * ignores results while it is -1.
     */
    private int mClickPosition = -1;

    private SwipeRefreshLayout _refresh_layout;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.fragment_square;
    }

    @Override
    protected BmFragment getFragment() {
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // _select becomes true in onPause, so a view created after a pause gets a fresh adapter
        // from setSquares for the new list instead of reusing the earlier one.
        if (_select) {
            mAdapter = null;
        }
        mSquareEntities = null;
        init();
        page = 1;
        // Requests the first page as a refresh, so setSquares clears and rebuilds the list once
        // items arrive.
        getSquares(true);
        listenerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Emptying the box before searchData makes each return to this screen reload page 1 with
        // no keyword, in search mode, so an empty reply shows the no-results toast.
        mSearchEdit.setText("");
        searchData(null);
    }

    private boolean _select = false;

    @Override
    public void onPause() {
        super.onPause();
        _select = true;
    }

    private void listenerView() {
        _refresh_layout = (SwipeRefreshLayout) getActivity().findViewById(R.id.refresh_layout);
        _refresh_layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // 设置下拉刷新的按钮的颜色;
        _refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                mSearchEdit.setText("");
                searchData(null);
            }
        });
        mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Enter's key-down runs the search, and both its down and up are consumed. Other
                // keys return false and reach the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchData(null);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        mListView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // The list's own drop-down keeps the current keyword and leaves isSearch unset,
                // unlike the swipe refresh, which clears the keyword through searchData.
                page = 1;
                getSquares(true);
            }
        });
        mListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("1234567", "we1qeqrrq");
                // Uses the current page; setSquares appends without clearing.
                getSquares(false);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on an empty list are ignored; otherwise position is used directly as the
                // index into mSquareEntities.
                if (mSquareEntities == null || mSquareEntities.isEmpty()) {
                    return;
                }
                mClickPosition = position;
                Bundle bundle = new Bundle();
                bundle.putString("id", mSquareEntities.get(position).getId());
                BM.goActivityForResult(SquareDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns RESULT_CODE after a like/comment change
        if (BM.RESULT_CODE == resultCode) {
            if (null == data) {
                return;
            }
            SquareDetailEntity itemEntity = (SquareDetailEntity) data.getSerializableExtra("square");
            if (null == itemEntity || -1 == mClickPosition) {
                return;
            }
            // Copies only the praise flag and the comment from the returned detail into the
            // clicked row, then redraws.
            mSquareEntities.get(mClickPosition).setHas_praised(itemEntity.getHas_praised());
            mSquareEntities.get(mClickPosition).setComment(itemEntity.getComment());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        mSearchLinear.setVisibility(View.VISIBLE);
        mEdit.setVisibility(View.VISIBLE);
        mEdit.setActivityName(SquarePostActivity.class.getName());
        mContext = getActivity();
        mSquareEntities = new ArrayList<SquareEntity>();
        page = 1;
        isSearch = false;
    }

    /**
     * Merges one reply into the list. Example with limit 5: a refresh returning 3 items sets
     * has-more true then false, clears the old rows, appends the 3, builds or refreshes the
     * adapter and sets page to 2. A later load-more at page 2 returning 5 items leaves has-more
     * alone, appends them and moves page to 3.
     */
    public void setSquares(List<SquareEntity> entities, boolean isDownRefresh) {
        if (isDownRefresh) {
            mListView.setHasMore(true);
            page = 1;
        }
        if (entities.size() < limit) {
            mListView.setHasMore(false);
        }
        if (isDownRefresh) {
            mListView.onDropDownComplete();
        } else {
            mListView.onBottomComplete();
        }

        if (isDownRefresh) {
            // Only a non-empty refresh clears old rows. An empty reply reaches the early returns
            // below, which keep the rows when not searching and clear them only for an empty
            // search.
            if (entities.size() > 0) {
                mSquareEntities.clear();
            }
        }

        if (entities.size() < limit) {
            if (isSearch) { // 在搜索状态
                isSearch = false;
                if (page == 1) { // 第一页
                    if (entities.size() == 0) { // 搜索为空
                        BM.toast("没有搜索到数据,请修改搜索条件重试");
                        mSquareEntities.clear();
                        if (null != mAdapter) {
                            mAdapter.notifyDataSetChanged();
                        }
                        mListView.onDropDownComplete();
                        mListView.setHasMore(false);
                        mListView.onBottomComplete();
                        return;
                    }
                } else {
                    // A short page after the first means the end was reached; its items are still
                    // appended below.
                    BM.toast("已经全部加载完成");
                }
            } else { // 不是在搜索状态
                if (page == 1) { // 第一页
                    if (entities.size() == 0) { // 第一页获取的数据为空
                        if (page == 1) {
                            // Builds the adapter even for an empty first page, so later replies
                            // have one to notify.
                            if (null == mAdapter) {
                                mAdapter = new SquareAdapter(mContext, mSquareEntities);
                                mListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        mListView.onDropDownComplete();
                        mListView.setHasMore(false);
                        mListView.onBottomComplete();
                        return;
                    }
                } else {
                    BM.toast("已经全部加载完成");
                }
            }
        }

        mSquareEntities.addAll(entities);
        // Only a page-1 reply may build the adapter; later pages rely on one built earlier and
        // just notify it.
        if (page == 1) {
            if (null == mAdapter) {
                mAdapter = new SquareAdapter(mContext, mSquareEntities);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // page advances only after items were merged; the early returns above keep it at 1.
        ++page;
    }

    public void getSquares(final boolean isDownRefresh) {
        // The token, keyword and page are read when the request is made, so changes made
        // afterwards affect only the next request.
        HttpUtils.doMessageList(BM.getString("token_key"), mKeyword, page, new BmHttpResponseHandler<SquareListEntity>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(SquareListEntity squareListEntity) {
                // The swipe spinner is stopped on both success and failure, whichever gesture
                // started the request.
                _refresh_layout.setRefreshing(false);
                setSquares(squareListEntity.squareEntities, isDownRefresh);
            }

            @Override
            public void onFailure(BmErrorEntity entity) {
                super.onFailure(entity);
                _refresh_layout.setRefreshing(false);
                // Failure only ends the matching loading state; page and the list stay unchanged,
                // so the same page is requested again next time.
                if (isDownRefresh) {
                    mListView.onDropDownComplete();
                } else {
                    mListView.onBottomComplete();
                }
            }
        });
    }

    public void searchData(View view) {
        mKeyword = mSearchEdit.getText().toString();
        KeyBoardUtils.hide(mSearchEdit, getActivity());
        // A search always restarts at page 1 as a refresh, and isSearch makes an empty first page
        // show the no-results message and clear the list.
        page = 1;
        isSearch = true;
        getSquares(true);
    }
}
