/*
 * Collects a receiver name, phone and address after registration and leads to payment. onCreate
 * prepares the form, raises the keyboard on the name field and asks HttpUtils.doUserMembershipFee
 * for the fee and tip text. doNow checks the three fields and sends them with the token_key value
 * to HttpUtils.doUserEnroll. A success, or a failure coded "20000", starts PayWebViewActivity for
 * a result with isFromRegister set. onActivityResult moves on to RegisterActiveActivity, while
 * doLater skips payment.
 */
package com.dravezo.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.http.BmHttpResponseHandler;
import com.bm.framework.utils.KeyBoardUtils;
import com.dravezo.R;
import com.dravezo.activity.MainFragmentActivity;
import com.dravezo.activity.PayWebViewActivity;
import com.dravezo.entity.PayTipEntity;
import com.dravezo.utils.HttpUtils;

public class RegisterAddressActivity extends BmActivity
{

	@BmLayout(R.layout.activity_register_pay)
	int layout;

	@BmFormId(value = R.id.action_bar_return_image)
	ImageView mReturnImage;

	@BmFormId(value = R.id.action_bar_title_text)
	TextView mTitleText;

	@BmFormId(click = "goParent", value = R.id.action_bar_left)
	LinearLayout mReturnLinear;

	@BmFormId(R.id.activity_register_pay_receiver_name_et)
	EditText mNameEdit;

	@BmFormId(R.id.activity_register_pay_receiver_phone_et)
	EditText mNamePhoneEdit;
	
	@BmFormId(R.id.activity_register_pay_receiver_address_et)
	EditText mAddressEdit;

	@BmFormId(click = "doNow", value = R.id.activity_register_now)
	Button mNow;

	@BmFormId(click = "doLater", value = R.id.activity_register_later)
	Button mLater;

	@BmFormId(R.id.activity_register_pay_tip)
	TextView mPayTip;

	/**
	 * Starts as "0" and is replaced by the server's fee in getPayTip; nothing else in this class
	 * reads it.
	 */
	private String fee = "0";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
		// The fee request is made after init, so mPayTip is already set up when onSuccess writes
		// the tip text.
		getPayTip();
	}

	private void getPayTip()
	{
		HttpUtils.doUserMembershipFee(new BmHttpResponseHandler<PayTipEntity>()
		{
			
			@Override
			public void onStart()
			{
				
				super.onStart();
			}
		
			@Override
			public void onFailure(BmErrorEntity entity)
			{
				BM.toast(entity.getMessage());
			}
			
			@Override
			public void onSuccess(PayTipEntity entity)
			{
				fee = entity.getFee();
				mPayTip.setText(entity.getTip());
			}
		});
	}

	private void init()
	{
		mReturnImage.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.VISIBLE);
		mTitleText.setText(getString(R.string.activity_register_pay_title));
		// Opens the keyboard on the name field, the first of the three inputs doNow checks.
		KeyBoardUtils.show(mNameEdit, this);
	}

	public void goParent(View view)
	{
		finish();
	}
	
	public void doNow(View view){
		String userName = mNameEdit.getText().toString();
        String userNumber = mNamePhoneEdit.getText().toString();
        String address = mAddressEdit.getText().toString();
        // Name, phone and address are checked in that order; only the first empty one is reported,
        // and nothing is sent.
        if(TextUtils.isEmpty(userName)){
        	BM.toast(getString(R.string.activity_register_pay_receiver_name_tip));
        }else if(TextUtils.isEmpty(userNumber)){
        	BM.toast(getString(R.string.activity_register_pay_receiver_phone_tip));
        }else if(TextUtils.isEmpty(address)){
        	BM.toast(getString(R.string.activity_register_pay_receiver_address_tip));
        }else{
        	HttpUtils.doUserEnroll(BM.getString("token_key"), userName, userNumber, address, new BmHttpResponseHandler<BmErrorEntity>()
			{
				
				@Override
				public void onStart()
				{
					
					super.onStart();
				}
				
				@Override
				public void onSuccess(BmErrorEntity entity)
				{
				    Bundle bundle = new Bundle();
				    bundle.putBoolean("isFromRegister" , true);
				    BM.goActivityForResult(PayWebViewActivity.class , bundle);
				}
				
				@Override
				public void onFailure(BmErrorEntity entity)
				{
					// This test uses equals, unlike the contains checks on the other screens, so
					// only the exact code "20000" continues to payment. "200" or "20001" only pass
					// their message to BM.toast.
					if(entity.getCode().equals("20000")){
	                    Bundle bundle = new Bundle();
	                    bundle.putBoolean("isFromRegister" , true);
	                    BM.goActivityForResult(PayWebViewActivity.class , bundle);
	                  }else{
	                      BM.toast( entity.getMessage() );
	                  }
				}
			});
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Only BM.RESULT_CODE moves on to RegisterActiveActivity and closes this screen. Any
	    // other code leaves the form open.
	    super.onActivityResult(requestCode, resultCode, data);
	    // PayWebViewActivity 返回的结果码
	    if ( resultCode == BM.RESULT_CODE )
	    {
	        // isFromRegister is put in the bundle for RegisterActiveActivity. The finish call
	        // afterwards means back does not return to this form.
	        Bundle bundle = new Bundle();
            bundle.putBoolean("isFromRegister" , true);
            BM.goActivity(RegisterActiveActivity.class , bundle);
            finish();
	    }
	}
	
	/**
	 * Leaves the flow without enrolling. An empty token_key value picks LoginActivity and any
	 * other picks MainFragmentActivity; this screen finishes either way.
	 */
	public void doLater(View view){
	    if (TextUtils.isEmpty(BM.getString("token_key")))
        {
            BM.goActivity(LoginActivity.class);
        }
        else
        {
            BM.goActivity(MainFragmentActivity.class);
        }
	    finish();
	}
}
