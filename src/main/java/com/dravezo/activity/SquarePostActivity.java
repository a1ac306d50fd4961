/*
 * Lets the user write a square post with a title, content and an anonymous flag, and sends it with
 * the stored token. postMessage is the click handler named for the action-bar right text. When the
 * request reports back through onFailure, it shows the message and opens SquareDetailActivity with
 * the returned insertid under "id", the key that screen reads. It then closes itself.
 */
package com.dravezo.activity;

import android.os.Bundle;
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
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.entity.PostEntity;
import com.dravezo.utils.HttpUtils;

// 发布
public class SquarePostActivity extends BmActivity{
	
	@BmLayout(R.layout.activity_square_post)
	int mLayout;
	
	@BmFormId(click = "goParent", value = R.id.action_bar_left)
	LinearLayout mReturnLinear;
	@BmFormId(R.id.action_bar_return_image)
	ImageView mReturnImage;
	@BmFormId(R.id.action_bar_title_text)
	TextView mTitleText;
	@BmFormId(click = "postMessage", value = R.id.action_bar_right_text)
	TextView mPostText;
	
	@BmFormId(R.id.square_post_title_edit)
	EditText mTitleEdit;
	@BmFormId(R.id.square_post_content_edit)
	EditText mContentEdit;
	
	@BmFormId(R.id.square_post_checkbox)
	CheckBox mCheckBox;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mReturnImage.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.VISIBLE);
		mPostText.setVisibility(View.VISIBLE);
		
		mTitleText.setText(getString(R.string.post_message_title));
		mPostText.setText(getString(R.string.post_message_post));

	}
	
	public void goParent(View view){
		finish();
	}
	
	// 发布
	public void postMessage(View view){
		String title = mTitleEdit.getText().toString();
		String content = mContentEdit.getText().toString();
		
		// is_ano is the string "1" when the anonymous box is checked and "0" otherwise. The title
		// and content are sent as typed, even when empty.
		String is_ano = "0";
		
		if(mCheckBox.isChecked()){
			
			is_ano = "1";
		}
		
		HttpUtils.doMessagePost(BM.getString("token_key"), title, content, is_ano, new BmHttpResponseHandler<PostEntity>() {

			@Override
			public void onSuccess(PostEntity entity) {
			}

			@Override
			public void onFailure(BmErrorEntity entity) {
				BM.toast(entity.getMessage());
				
				Bundle bundle = new Bundle();
				bundle.putString("id", entity.getContentObj().optString("insertid"));
				BM.goActivity(SquareDetailActivity.class, bundle);
				
				// Finishing after starting the detail screen takes the post form off the back
				// stack, so pressing back from the detail does not return to it.
				finish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
}
