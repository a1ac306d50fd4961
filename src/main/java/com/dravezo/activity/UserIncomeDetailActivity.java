/*
 * Shows the user's income records as a paged list, loading up to mLimit records per page with the
 * stored token. getDetail requests page mPage, and on success hands the records to setDetail.
 * setDetail sets the list's has-more state, ends the loading indicator, appends the records to
 * mAccountEntities and advances mPage. The list's bottom listener calls getDetail(false), so each
 * bottom hit asks for the page after the last one counted.
 */
package com.dravezo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.component.DropDownListView;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.adapter.AccountAdapter;
import com.dravezo.entity.AccountEntity;
import com.dravezo.entity.AccountListEntity;
import com.dravezo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

// 收益明细Activity
public class UserIncomeDetailActivity extends BmActivity{
	
	@BmLayout(R.layout.activity_user_account_details)
	int mLayout;
	
	@BmFormId(click = "goParent", value = R.id.action_bar_left)
	LinearLayout mReturnLinear;
	@BmFormId(R.id.action_bar_return_image)
	ImageView mReturnImage;
	@BmFormId(R.id.action_bar_title_text)
	TextView mTitleText;
	
	@BmFormId(R.id.user_account_list_view)
	DropDownListView mListView;
	
	private AccountAdapter mAdapter;
	
	private Context mContext;
	
	private List<AccountEntity> mAccountEntities = new ArrayList<AccountEntity>();
	
	/**
	 * The next page to request, starting at 1. setDetail advances it after each page it appends.
	 */
	private int mPage = 1;
	private int mLimit = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		getDetail(false);
	}
	
	private void init(){
		mContext = this;
		
		mReturnImage.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.VISIBLE);
		mTitleText.setText(getString(R.string.user_income_detail_title));
		
		mPage = 1;
		mListView.setOnBottomListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDetail(false);
				
			}
		});
	}
	
	public void goParent(View view){
		finish();
	}
	
	public void setDetail(boolean isDropDown, List<AccountEntity> entities){
		
		if (isDropDown) {
			mListView.setHasMore(true);
		}
		
		// A page shorter than mLimit means there are no further pages. With mLimit 10, a reply of
		// 4 records turns off has-more.
		if (entities.size() < mLimit) {
			mListView.setHasMore(false);
		}
		if (isDropDown) {
			mListView.onDropDownComplete();
		} else {
			mListView.onBottomComplete();
		}
		
		// A drop-down refresh clears the old records only when the reply is non-empty, so an empty
		// refresh keeps what is already shown.
		if (isDropDown && entities.size() > 0) {
			mAccountEntities.clear();
		}
		
		if (entities.size() < mLimit) {
			// 当前页不满信息,且是第一页,不需要显示加载完成字段
			if (mPage == 1 && entities.size() == 0) {
				if (mPage == 1 && mAdapter == null) {
					mAdapter = new AccountAdapter(mContext, mAccountEntities);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				mListView.onDropDownComplete();
				mListView.setHasMore(false);
				mListView.onBottomComplete();
				return;
			} else if (mPage != 1) {
				// A short later page, such as 3 records on page 2, shows this toast, is still
				// appended, and moves mPage to 3.
				BM.toast("已经全部加载完成");
			}
		}
		
		mAccountEntities.addAll(entities);
		if (mPage == 1 && mAdapter == null) {
			mAdapter = new AccountAdapter(mContext, mAccountEntities);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
		mPage++;
	}
	
	public void getDetail(final boolean isDropDown){
		HttpUtils.doUserMoneyLogList(BM.getString("token_key"), null, mPage, mLimit, new BmHttpResponseHandler<AccountListEntity>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(BmErrorEntity entity) {
				BM.toast(entity.getMessage());
				// A failure only ends the indicator that started the load and leaves mPage
				// unchanged, so the next bottom hit asks for the same page again.
				if (isDropDown) {
					mListView.onDropDownComplete();
				} else {
					mListView.onBottomComplete();
				}
			}

			@Override
			public void onSuccess(AccountListEntity entity) {
				
				setDetail(isDropDown, entity.accountEntities);
				
			}
		});
	}

}
