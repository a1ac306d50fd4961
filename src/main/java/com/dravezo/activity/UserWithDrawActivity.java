/*
 * Withdrawal request form. On create it fills the user name and bank details from the JSON under
 * "user_key" and fetches a tip text and fee from the server. doWithDraw sends the entered amount
 * and remark with the value under "token_key". The server's message is shown on both success and
 * failure, and the screen stays open in both cases.
 */
package com.dravezo.activity;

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
import com.dravezo.R;
import com.dravezo.entity.UserEntity;
import com.dravezo.entity.WithDrawTipEntity;
import com.dravezo.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWithDrawActivity extends BmActivity {
    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;
    @BmFormId(click = "goParent", value = R.id.action_bar_left)
    LinearLayout mReturnLinear;
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;
    @BmFormId(click = "doWithDraw", value = R.id.user_withdraw_confirm_btn)
    Button mConfirm;

	@BmFormId(R.id.user_withdraw_username)
	TextView mUserName;
	@BmFormId(R.id.user_withdraw_amount_edit)
	EditText mAmount;
    @BmFormId(R.id.user_withdraw_tip)
    TextView mTip;
    @BmFormId(R.id.user_withdraw_remark_edit)
    EditText mRemark;
    @BmFormId(R.id.user_withdraw_bankname_text)
	TextView mBankName;
	@BmFormId(R.id.user_withdraw_endnumber_text)
	TextView mBankCard;

    @BmLayout(R.layout.activity_user_withdraw)
    int mLayout;
    /**
     * Starts at 500 and is replaced by the server's fee when that value parses as an int. For
     * example, "300" becomes 300, while "3.5" throws NumberFormatException and leaves the previous
     * value.
     */
    private int fee = 500;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // getBankInfo reads local data at once, while the tip request's reply arrives later.
        getBankInfo();
        getWithDrawTip();
    }

    private void getWithDrawTip() {
        HttpUtils.doMinGetMoney(new BmHttpResponseHandler<WithDrawTipEntity>(){
            @Override
            public void onStart() {
                super.onStart();
            }

            // On failure mTip keeps its layout text and fee keeps its current value.
            @Override
            public void onFailure(BmErrorEntity entity) {
                super.onFailure(entity);
            }

            @Override
            public void onSuccess(WithDrawTipEntity entity) {
                mTip.setText(entity.getTip());
                try {
                    fee = Integer.parseInt(entity.getFee());
                } catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void init() {
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(getString(R.string.user_info_withdraw_title));
    }

    public void goParent(View v) {
        finish();
    }

    public void setBankInfo(UserEntity userEntity) {
        try {
            // TextUtils.isEmpty covers both null and "", so the username is shown whenever there
            // is no nickname.
            if(TextUtils.isEmpty(userEntity.getNickname())){
                mUserName.setText(userEntity.getUsername());
            }else {
                mUserName.setText(userEntity.getNickname());
            }
			mBankName.setText(userEntity.getBankname());
			mBankCard.setText(userEntity.getBankcard());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Reads the key that UserModifyInfoActivity rewrites after a successful profile update, so its
     * edits appear here the next time this screen opens.
     */
    public void getBankInfo() {
        UserEntity userEntity = new UserEntity();
        try {
            String userJson = BM.getString("user_key");
            JSONObject jsonObject = new JSONObject(userJson);
            // Only JSONException is caught. On malformed JSON the name and bank views keep their
            // layout text.
            userEntity = userEntity.initWithJson(jsonObject);
            setBankInfo(userEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doWithDraw(View v){
		final String amount = mAmount.getText().toString();
		// Only emptiness is checked. The amount is sent as the typed string and is not parsed or
		// compared with fee here.
		if(TextUtils.isEmpty(amount)){
			BM.toast(getString(R.string.user_info_withdraw_amount_hint));
		}else {
            final String remark = mRemark.getText().toString();
			// The handler is typed on BmErrorEntity, so the success reply is read through the same
			// getMessage as a failure.
			HttpUtils.doUserApplyMoneyGet(BM.getString("token_key"), amount, remark,new BmHttpResponseHandler<BmErrorEntity>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(BmErrorEntity entity) {
					BM.toast(entity.getMessage());
				}

				@Override
				public void onSuccess(BmErrorEntity entity) {
					BM.toast(entity.getMessage());
				}
			});
		}
	}
}
