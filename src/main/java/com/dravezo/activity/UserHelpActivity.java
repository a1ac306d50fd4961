/*
 * Loads the FAQ list and opens a detail screen for the tapped question. onCreate runs init, which
 * sets up the action bar and the item-click listener, and then doFaq. On success, doFaq passes the
 * list to setFaq, which replaces mEntities and installs a new FaqAdapter built from that same
 * list, so click positions index the entries the adapter shows. The customer-service row and its
 * button both route to callNumber, which shows CallDialog.
 */
package com.dravezo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.dravezo.adapter.FaqAdapter;
import com.dravezo.entity.FaqEntity;
import com.dravezo.entity.FaqListEntity;
import com.dravezo.utils.HttpUtils;
import com.dravezo.view.CallDialog;

import java.util.ArrayList;
import java.util.List;

// 帮助
public class UserHelpActivity extends BmActivity{
	
	@BmLayout(R.layout.activity_user_help)
	int mLayout;
	
	@BmFormId(click = "goParent", value = R.id.action_bar_left)
	LinearLayout mReturnLinear;
	@BmFormId(R.id.action_bar_return_image)
	ImageView mReturnImage;
	@BmFormId(R.id.action_bar_return_text)
	TextView mReturnText;
	@BmFormId(R.id.action_bar_title_text)
	TextView mTitleText;
	
	@BmFormId(click = "callNumber", value = R.id.user_help_customer_service)
	LinearLayout mService;
	
	@BmFormId(click = "callNumber", value = R.id.user_help_customer_service_btn)
	Button mServiceBtn;
	
	@BmFormId(R.id.square_drop_down_list_view)
	DropDownListView mListView;
	
	private Context mContext;
	
	private FaqAdapter mAdapter;
	
	/**
	 * Starts empty and is replaced by the response list itself in setFaq, not copied into.
	 */
	private List<FaqEntity> mEntities = new ArrayList<FaqEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		doFaq();
	}

	private void init(){
		mContext = this;
		mReturnImage.setVisibility(View.VISIBLE);
		mReturnText.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.VISIBLE);
		
		mTitleText.setText(getString(R.string.user_help_title));
		
	
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Bundle bundle = new Bundle();
				// The answer and question go under "a" and "q", the keys UserHelpDetailActivity
				// reads back.
				bundle.putString("a", mEntities.get(position).getAnswer());
				bundle.putString("q", mEntities.get(position).getQuestion());
				BM.goActivity(UserHelpDetailActivity.class, bundle);
			}
		});
	}
	
	public void goParent(View view){
		finish();
	}
	
	// 设置数据
	private void setFaq(List<FaqEntity> entities){
		mEntities = entities;
		// Each call makes a new adapter rather than refreshing the previous one.
		mAdapter = new FaqAdapter(mContext, entities);
		mListView.setAdapter(mAdapter);
	}
	
	// 帮助
	public void doFaq(){
		HttpUtils.doFaq( new BmHttpResponseHandler<FaqListEntity>() {

			@Override
			public void onSuccess(FaqListEntity entity) {
				setFaq(entity.faqEntities);
				
			}

			@Override
			public void onFailure(BmErrorEntity entity) {
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	
	
	// 联系客服
	public void callNumber(View view){
		
		CallDialog.show(this);

	}
}
