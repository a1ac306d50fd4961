package com.dravezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.base.BmFragment;
import com.bm.framework.component.BmGoImageView;
import com.bm.framework.component.viewpagerIndicator.TabPageIndicator;
import com.bm.framework.http.BmHttpResponseHandler;
import com.bm.framework.utils.DateUtils;
import com.dravezo.R;
import com.dravezo.activity.NotifyFragmentActivity;
import com.dravezo.activity.OrderSearchActivity;
import com.dravezo.adapter.CustomTabPagerAdapter;
import com.dravezo.entity.UnreadEntity;
import com.dravezo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 订单列表
 * 
 */
public class OrderFragment extends BmFragment {
	
	/**
	 * Keyword, mStart and mStop hold the current filter and are all null until the first search
	 * returns.
	 */
	private String keyword;
	
    @BmFormId(R.id.order_title_indicator)
    TabPageIndicator order_title_indicator;
    
    @BmFormId(R.id.order_view_pager)
    ViewPager order_view_pager;

    private CustomTabPagerAdapter tabAdapter;
    
    private List<BmFragment> mListFragments = new ArrayList<BmFragment>();
	
	@BmFormId(click = "doSearch", value = R.id.action_bar_search_linear)
	LinearLayout mSearchLinear;

	@BmFormId(click = "doSearch", value = R.id.action_bar_search_icon_img)
	ImageView mSearchImage;

	@BmFormId(click = "doSearch", value = R.id.action_bar_search_edit)
	EditText mSearchEdit;
	
	private Calendar mStart;
	
	private Calendar mStop;
	
	@BmFormId(click = "goNews", value = R.id.action_bar_news_go_img)
	BmGoImageView mNews;

	@Override
	protected Integer getLayoutResId() {
		return R.layout.fragment_order;
	}

	@Override
	protected BmFragment getFragment() {
		return this;
	}
	
	/**
	 * 创建Fragment
	 */
	public static OrderFragment newInstance() {
		return new OrderFragment();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		getUnreadMessage();
	}
	
	@Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only BM.RESULT_CODE with non-null data is treated as a search result; anything else
        // leaves the filter unchanged.
        if (resultCode == BM.RESULT_CODE && data != null) 
        {
        	mStart = (Calendar)data.getExtras().getSerializable("start");
			mStop = (Calendar)data.getExtras().getSerializable("stop");
			keyword =  data.getExtras().getString("keyword");
			StringBuilder builder = new StringBuilder();
			if (!TextUtils.isEmpty(DateUtils.calendarToString(mStart)) && !TextUtils.isEmpty(DateUtils.calendarToString(mStop))) {
				builder.append(DateUtils.calendarToString(mStart));
				builder.append("~");
				builder.append(DateUtils.calendarToString(mStop));
			}
			if (!TextUtils.isEmpty(keyword)) {
				builder.append(keyword);
			}
			// The field only acts as a tap target, so it is cleared rather than showing the
			// filter.
			mSearchEdit.setText("");
			// The filter goes only to the page currently shown. The cast holds because init adds
			// only OrderPagerFragment instances.
			OrderPagerFragment fragment = (OrderPagerFragment)mListFragments.get(order_view_pager.getCurrentItem());
	        fragment.setSearchValue(mStart, mStop, keyword);
        }
    }
	
	public void setCurrentPage(int page) {
		order_view_pager.setCurrentItem(page);
	}
	
	public void doSearch(View view) {
		Bundle bundle = new Bundle();
		// The current filter is passed back so the search screen opens with it; on the first
		// search all three values are null.
		bundle.putSerializable("start", mStart);
        bundle.putSerializable("stop", mStop);
        bundle.putString("keyword", keyword);
        BM.goActivityForResult(OrderSearchActivity.class, bundle);
	}
	
	

	/**
	 * 分页
	 */
	private void init() {
		// The view and pages are kept while the tab is away, so a return to the tab builds nothing.
		if (!mListFragments.isEmpty()) return;
		mSearchLinear.setVisibility(View.VISIBLE);
		// A null key listener makes the field read-only, so a tap goes to doSearch instead of
		// opening typing.
		mSearchEdit.setKeyListener(null);
		mSearchEdit.setTextColor(getResources().getColor(
				R.color.text_color_normal));
		mNews.setVisibility(View.VISIBLE);
        String[] titles = getResources().getStringArray(R.array.order_tab_title);
        // Titles and fragments go to the adapter together, so these three pages must stay in the
        // same order as the entries of order_tab_title.
        mListFragments.add(OrderPagerFragment
                .newInstance("ordered"));
        mListFragments.add(OrderPagerFragment
                .newInstance("finished"));
        mListFragments.add(OrderPagerFragment
                .newInstance("unfinished"));
        tabAdapter = new CustomTabPagerAdapter(getChildFragmentManager(), titles, mListFragments);
        order_view_pager.setAdapter(tabAdapter);
        // A limit of 2 keeps all three pages alive, so each keeps its list and filter while
        // switching tabs.
        order_view_pager.setOffscreenPageLimit(2);
        order_title_indicator.setViewPager(order_view_pager);
        order_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// The unread state is reloaded on every scroll-state change, which fires several
				// times during a single swipe.
				getUnreadMessage();
			}
		});
	}
	
	public void goNews(View view) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("clear", true);
		BM.goActivity(NotifyFragmentActivity.class, bundle);
		setNews(false);
	}

	public void setNews(boolean has) {
		if (has) {
			mNews.setImageResource(R.mipmap.action_bar_unread_news);
		} else {
			mNews.setImageResource(R.mipmap.action_bar_news);
		}
	}

	/**
	 * 获取未读消息
	 */
	private void getUnreadMessage() {
		HttpUtils.doUnread(BM.getString("token_key"),
				new BmHttpResponseHandler<UnreadEntity>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(BmErrorEntity entity) {
						BM.toast(entity.getMessage());
					}

					@Override
					public void onSuccess(UnreadEntity entity) {
						setNews(entity.hasNumber());
					}
				});
	}
}
