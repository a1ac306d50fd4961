/*
 * Shows the user's real name, bank name, bank card and car licence from the user JSON saved under
 * "user_key". getUserInfo parses that string into a UserEntity with initWithJson and passes it to
 * setUserInfo. No request is sent, so the screen shows whatever was last saved.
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
import com.dravezo.R;
import com.dravezo.entity.UserEntity;

import org.json.JSONException;
import org.json.JSONObject;

// 我的信息
public class UserInfoActivity extends BmActivity{
	
	@BmLayout(R.layout.activity_user_info)
	int mLayout;
	
	@BmFormId(click = "goParent", value = R.id.action_bar_left)
	LinearLayout mReturnLinear;
	@BmFormId(R.id.action_bar_return_image)
	ImageView mReturnImage;
	@BmFormId(R.id.action_bar_title_text)
	TextView mTitleText;
	
	@BmFormId(R.id.user_info_real_name_text)
	TextView mRealName;
	
	@BmFormId(R.id.user_info_bank_name_text)
	TextView mBankName;

	@BmFormId(R.id.user_info_bank_card_text)
	TextView mBankCard;

	@BmFormId(R.id.user_info_car_number_text)
	TextView mCarNumber;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		getUserInfo();
	}
	
	private void init(){
		mContext = this;
		
		mReturnImage.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.VISIBLE);
		mTitleText.setText(getString(R.string.user_info_title));
	}
	
	public void goParent(View view){
		finish();
	}
	
	public void setUserInfo(UserEntity userEntity){
		
		try {
			// The real-name view shows the nickname. If any of these calls throws, for example on
			// a null entity, the exception is caught; fields already set keep their new text and
			// the rest keep their layout text.
			mRealName.setText(userEntity.getNickname());
			mBankName.setText(userEntity.getBankname());
			mBankCard.setText(userEntity.getBankcard());
			mCarNumber.setText(userEntity.getCar_license());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 获取用户信息
	public void getUserInfo(){
		UserEntity userEntity = new UserEntity();
		try {
			String userJson = BM.getString("user_key");
			JSONObject jsonObject = new JSONObject(userJson);
			
			userEntity = userEntity.initWithJson(jsonObject);
			
			setUserInfo(userEntity);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
}
