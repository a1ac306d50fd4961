/*
 * Shows one square post by its id, lists its comments, and lets the user praise it or add a
 * comment. onCreate reads the id in init, then getDetail fetches the post; on success the entity
 * is stored in mDetailEntity and setDetail fills the views, builds the comment adapter and wires
 * the praise and reply clicks. doPraise and doComments send requests with the token stored under
 * "token_key", and update the count or reload the detail in their onFailure callbacks.
 * mDetailEntity is shared by the praise handler and goParent, which hands it back to the caller as
 * the activity result.
 */
package com.dravezo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.component.DropDownListView;
import com.bm.framework.http.BmHttpResponseHandler;
import com.bm.framework.utils.KeyBoardUtils;
import com.dravezo.R;
import com.dravezo.adapter.CommentsAdapter;
import com.dravezo.entity.PostEntity;
import com.dravezo.entity.SquareDetailEntity;
import com.dravezo.utils.HttpUtils;
import com.dravezo.utils.ImageUtils;

// 详情
public class SquareDetailActivity extends BmActivity{
	
	@BmLayout(R.layout.activity_square_details)
	int mLayout;
	
	@BmFormId(R.id.square_detail_title_text)
	TextView mDetailTitle;
	@BmFormId(R.id.square_detail_content_text)
	TextView mDetailContent;
	@BmFormId(R.id.square_detail_time_text)
	TextView mDetailTime;
	@BmFormId(R.id.square_detail_view_count_text)
	TextView mDetailViewCount;
	@BmFormId(R.id.square_detail_hot_count_text)
	TextView mDetailHotCount;
	@BmFormId(R.id.square_detail_message_count_text)
	TextView mDetailMessageCount;
	@BmFormId(click = "doComments", value = R.id.square_detail_post)
	TextView mDetailPostBtn;
	
	@BmFormId(R.id.square_detail_edit)
	EditText mEdit;
	
	@BmFormId(R.id.square_detail_checkbox)
	CheckBox mCheckBox;
	
	@BmFormId(click = "goParent", value = R.id.action_bar_left)
	LinearLayout mReturnLinear;	
	@BmFormId(R.id.action_bar_return_image)
	ImageView mReturnImage;		
	@BmFormId(R.id.action_bar_title_text)
	TextView mTitleText;
	
	@BmFormId(R.id.square_detail_list_view)
	DropDownListView mListView;
	
	private String mId;
	
	private Context mContext;
	
	private CommentsAdapter mAdapter;
	
	private SquareDetailEntity mDetailEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		getDetail();
	}
	
	private void init(){
		mContext = this;
		
		// Without a bundle, mId stays null and is passed as is to both the detail request and the
		// comment request.
		if(BM.getBundle() != null){
			mId = BM.getBundle().getString("id");
		}
		
		mReturnImage.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.VISIBLE);
		mTitleText.setText("详情");
		
		mEdit.setHint("@楼主");
		// The tag carries the followid that doComments sends. "0" goes with the "@楼主" hint, and
		// both are restored after a comment or a tap on the message count.
		mEdit.setTag("0");
	}
	
	// 获取详情
	public void getDetail(){
		HttpUtils.doMessageDetail(BM.getString("token_key"), mId, new BmHttpResponseHandler<SquareDetailEntity>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(SquareDetailEntity entity) {
				mDetailEntity = entity;
				
				setDetail(entity);
			}

			@Override
			public void onFailure(BmErrorEntity entity) {
				BM.toast(entity.getMessage());
			}
			
		});
	}
	
	// 填充数据
	private void setDetail(SquareDetailEntity entity){
		mDetailContent.setText(entity.getContent());
		// The view-count text shows the entity's login name. The hot-count text shows the praise
		// value, which doPraise later parses as an integer.
		mDetailViewCount.setText(entity.getLoginname());
		mDetailHotCount.setText(entity.getPraise());
		mDetailTime.setText(entity.getAddtime_ago());
		mDetailMessageCount.setText(entity.getComment());
		
		SpannableString iconString = new SpannableString(entity.getTitle());
		// Top is checked after hot, so a post that is both gets the top spannable, which replaces
		// the hot one. A post that is neither keeps its plain title.
		if(entity.isHot()){
			iconString = ImageUtils.getHotSpannable(R.mipmap.class, mContext, entity.getTitle());
		}
		if(entity.isTop()){
			iconString = ImageUtils.getTopSpannable(R.mipmap.class, mContext, entity.getTitle());
		}
		mDetailTitle.setText(iconString);

		
		setPraiseIcon(entity);
		
		ImageUtils.setDrawableLeft(R.mipmap.square_view_user, mDetailViewCount, mContext, 40);
		ImageUtils.setDrawableLeft(R.mipmap.square_message, mDetailMessageCount, mContext, 45);
		
		// A new adapter is built on every setDetail, so a reload after a comment replaces the list
		// instead of appending to it.
		mAdapter = new CommentsAdapter(mContext, entity.getCommentListEntity().commentEntities);
		
		mListView.setAdapter(mAdapter);
		
		
		// 点赞
		mDetailHotCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id comes from mDetailEntity, which getDetail's success sets before this
				// listener is attached.
				doPraise(mDetailEntity.getId());
				
			}
		});


		// 回复
		mDetailMessageCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyBoardUtils.show(mEdit, SquareDetailActivity.this);
				mEdit.setHint("@楼主");
				mEdit.setTag("0");
			}
		});
		
	}
	
	private void setPraiseIcon(SquareDetailEntity entity){
		// 点赞
		if(entity.hasPraised()){
			ImageUtils.setDrawableLeft(R.mipmap.square_praise_press, mDetailHotCount, mContext, 45);
		}else {
			ImageUtils.setDrawableLeft(R.mipmap.square_praise_normal, mDetailHotCount, mContext, 45);
		}
	}
	
	// 点赞
	public void doPraise(String id){
		HttpUtils.doMessagePraise(BM.getString("token_key"), id, new BmHttpResponseHandler<BmErrorEntity>() {

			@Override
			public void onSuccess(BmErrorEntity entity) {
			}

			@Override
			public void onFailure(BmErrorEntity entity) {
				BM.toast(entity.getMessage());
				String praise = mDetailHotCount.getText().toString();
				// The praise state is updated in onFailure and depends on the returned message. A
				// message containing "取消" clears has_praised and lowers the count; any other
				// message sets it and raises the count.
				if(entity.getMessage().contains("取消")){
					mDetailEntity.setHas_praised("0");

					try {
						// For example, a count text of "12" becomes "11" here, or "13" in the
						// other branch. Non-numeric text is left unchanged because the parse error
						// is caught.
						praise = Integer.parseInt(praise) - 1 +"";
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					
				}else {
					
					mDetailEntity.setHas_praised("1");
					
					try {
						praise = Integer.parseInt(praise) + 1 +"";
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				mDetailHotCount.setText(praise);
				
				setPraiseIcon(mDetailEntity);
				
			}

			@Override
			public void onStart() {
				super.onStart();
			}
			
			
		});
	}
	

	// 回复
	public void doComments(View view){
		// followid is read from the edit's tag, which is "0" unless something else sets it. is_ano
		// is "1" only when the anonymous box is checked.
		String followid = mEdit.getTag().toString();
		String is_ano = "0";
		if(mCheckBox.isChecked()){
			is_ano = "1";
		}

		String content = mEdit.getText().toString();
		
		HttpUtils.doMessageAddComment(BM.getString("token_key"), mId, followid, is_ano, content, new BmHttpResponseHandler<PostEntity>() {

			@Override
			public void onSuccess(PostEntity entity) {

			}

			@Override
			public void onFailure(BmErrorEntity entity) {
				// On this callback the box is cleared, the tag is reset to "0", and the whole
				// detail is fetched again, which rebuilds the comment list.
				BM.toast(entity.getMessage());
				mEdit.setText("");
				mEdit.setTag("0");
				getDetail();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// goParent sets the result and finishes the activity before the default back handling
			// runs.
			goParent(null);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void goParent(View view){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The result carries the latest mDetailEntity under "square", including any has_praised
		// change. It is null if the detail never loaded.
		bundle.putSerializable("square", mDetailEntity);
		intent.putExtras(bundle);
		setResult(BM.RESULT_CODE, intent);
		finish();
	}
}
