/*
 * Shows one FAQ question and its answer, taken from the bundle under "q" and "a" as
 * UserHelpActivity puts them. init sets up the action bar, and then setHelpDetail fills the two
 * text views. Without a bundle, both views keep their layout text.
 */
package com.dravezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.dravezo.R;

public class UserHelpDetailActivity extends BmActivity {
	@BmLayout(R.layout.activity_user_help_detail)
	int mLayout;

	@BmFormId(R.id.user_help_detail_title)
	TextView mDetailTitle;

	@BmFormId(R.id.user_help_detail_content)
	TextView mDetailContent;

	@BmFormId(click = "goParent", value = R.id.action_bar_left)
	LinearLayout mReturnLinear;
	@BmFormId(R.id.action_bar_return_image)
	ImageView mReturnImage;
	@BmFormId(R.id.action_bar_return_text)
	TextView mReturnText;
	@BmFormId(R.id.action_bar_title_text)
	TextView mTitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
		setHelpDetail();
	}

	private void setHelpDetail() {
		
		// A missing key makes getString return null, and setText then shows an empty view.
		if(BM.getBundle() != null){
			String question = BM.getBundle().getString("q");
			String answer = BM.getBundle().getString("a");
			
			mDetailTitle.setText(question);
			mDetailContent.setText(answer);
		}
	}

	private void init() {
		mReturnImage.setVisibility(View.VISIBLE);
		mReturnText.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.VISIBLE);

		mTitleText.setText(getString(R.string.user_help_detail_title));
	}

	public void goParent(View view) {
		finish();
	}

}
