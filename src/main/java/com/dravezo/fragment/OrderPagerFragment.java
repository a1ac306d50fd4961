/*
 * Shows the orders of one status in a pull-to-refresh list. Every load, whether on creation, on a
 * pull or on each setSearchValue call, posts the status from the fragment arguments together with
 * the current start, stop and keyword fields through HttpUtils.doOrderList. On success it replaces
 * the list's adapter with a new OrderAdapter. The search fields keep the last search, so a pull
 * reloads with the same filter. The fragment must be made through newInstance, because getOrders
 * reads its arguments on every load.
 */
package com.dravezo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.base.BmFragment;
import com.bm.framework.http.BmHttpResponseHandler;
import com.bm.framework.utils.DateUtils;
import com.dravezo.R;
import com.dravezo.adapter.OrderAdapter;
import com.dravezo.entity.OrderListEntity;
import com.dravezo.utils.HttpUtils;

import java.util.Calendar;

/**
 * One page of the order tab: the orders of one status, filtered by the last search.
 */
public class OrderPagerFragment extends BmFragment {

	@BmFormId(R.id.order_pager_refresh)
	SwipeRefreshLayout mRefresh;

	@BmFormId(R.id.order_pager_recycler_view)
	RecyclerView mRecyclerView;

	/**
	 * These are sent on every load and stay empty until the first setSearchValue, so the first
	 * load goes out with empty dates and keyword.
	 */
	private String mStart = "";
	private String mStop = "";
	private String mKeyword = "";

	/**
	 * The status travels in the arguments rather than a field. A fragment built any other way has
	 * null arguments, and getOrders fails on its first call.
	 */
	public static OrderPagerFragment newInstance(String status) {
		OrderPagerFragment fragment = new OrderPagerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("status", status);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected Integer getLayoutResId() {
		return R.layout.fragment_order_pager;
	}

	@Override
	protected BmFragment getFragment() {
		return this;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// A pull runs the same load as creation. The spinner it starts is stopped in both
		// callbacks.
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getOrders();
			}
		});
		getOrders();
	}

	/**
	 * Reloads the list with the dates (either may be null) and keyword of a search.
	 */
	public void setSearchValue(Calendar start, Calendar stop, String keyword) {
		mStart = DateUtils.calendarToString(start);
		mStop = DateUtils.calendarToString(stop);
		// The keyword is stored as given, even null, and HttpUtils leaves a null value out of the
		// request.
		mKeyword = keyword;
		getOrders();
	}

	private void getOrders() {
		// Read on each load and made final so the callback can hand the same status to the
		// adapter.
		final String status = getArguments().getString("status");
		HttpUtils.doOrderList(BM.getString("token_key"), status, mStart, mStop, mKeyword,
				new BmHttpResponseHandler<OrderListEntity>() {
					@Override
					public void onSuccess(OrderListEntity entity) {
						// The spinner is stopped before anything else, on success and failure
						// alike, so a pull never leaves it turning.
						mRefresh.setRefreshing(false);
						// A new adapter per reply replaces the whole list rather than adding to
						// it.
						OrderAdapter adapter = new OrderAdapter(getActivity(), entity.orderEntities, status);
						adapter.setBmUtils(BM);
						mRecyclerView.setAdapter(adapter);
					}

					@Override
					public void onFailure(BmErrorEntity entity) {
						mRefresh.setRefreshing(false);
						BM.toast(entity.getMessage());
					}
				});
	}
}
