/*
 * Displays the registration agreement under an action bar with a title, whose left area closes the
 * screen through goParent.
 */
package com.dravezo.activity.start;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.dravezo.R;

public class RegisterAgreementActivity extends BmActivity
{
	
	@BmLayout(R.layout.activity_agreenment)
	int mLayout;
	
	@BmFormId(value = R.id.action_bar_return_image)
	ImageView mReturnImage;
	
	@BmFormId(value = R.id.action_bar_title_text)
	TextView mTitleText;
	
	@BmFormId(click = "goParent", value = R.id.action_bar_left)
	LinearLayout mReturnLinear;
	
	@BmFormId(value = R.id.activity_agreement_text)
	TextView mAgreement;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		// Same action-bar setup as the other start screens: the return icon and title are made
		// visible and the title is set from a string resource.
		mReturnImage.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.VISIBLE);
		mTitleText.setText(getString(R.string.activity_register_agreement_title));
	}
	
	/**
	 * Only closes this screen; the agreement box in RegisterActivity is not changed by viewing the
	 * terms.
	 */
	public void goParent(View view){
		finish();
	}

}
