/*
 * Shows the user's profile in an edit form, lets them pick a bank from a single-choice dialog, and
 * sends the edited fields to the server. On create, the JSON under "user_key" is parsed into
 * userEntity and copied into the views. doModify reads the views back and sends them with the
 * value under "token_key". When the reply code contains "20", it writes the updated entity back
 * under "user_key" and closes the screen. createDialog pairs a ChoiceOnClickListener, which
 * remembers the last tapped row, with a confirm button that looks that row up in R.array.bank.
 */
package com.dravezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.dravezo.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModifyInfoActivity extends BmActivity {
    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;
    @BmFormId(click = "goParent", value = R.id.action_bar_left)
    LinearLayout mReturnLinear;
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;

    @BmFormId(click = "doModify", value = R.id.user_info_edit_confirm_btn)
    Button mConfirm;

	@BmFormId(R.id.user_info_user_id_text)
	TextView mID;
	@BmFormId(R.id.user_info_real_name_edit)
	EditText mRealName;
	@BmFormId(R.id.user_info_car_number_edit)
	EditText mCarNumber;
    @BmFormId(click = "selectBank",value = R.id.user_info_bank_name_edit)
	TextView mBankName;
    @BmFormId(click = "selectBank",value = R.id.user_info_bank_arrow)
    ImageView mArrow;
	@BmFormId(R.id.user_info_bank_card_text)
	TextView mBankCard;

    /**
     * Starts as an empty instance and is replaced by getUserInfo. doModify's callback updates and
     * re-serializes this same object, so fields the form does not edit, such as the id, keep their
     * parsed values. If parsing fails, it stays the new UserEntity() instance.
     */
    private UserEntity userEntity = new UserEntity();
    private Context mContext;


    @BmLayout(R.layout.activity_user_info_edit)
    int mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init and getUserInfo both use the annotated view fields, so they run after
        // super.onCreate.
        init();
        getUserInfo();
    }

    private void init() {
        mContext = this;
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(getString(R.string.user_info_edit_title));
    }

    public void goParent(View v) {
        finish();
    }

    /**
     * All five setters share one try, so an exception from one field leaves the fields after it
     * unfilled.
     */
    public void setUserInfo(UserEntity userEntity) {
        try {
			mID.setText(userEntity.getId());
			mRealName.setText(userEntity.getNickname());
			mBankName.setText(userEntity.getBankname());
			mBankCard.setText(userEntity.getBankcard());
            mCarNumber.setText(userEntity.getCar_license());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Only JSONException is caught. On malformed JSON the form keeps its layout defaults and
     * userEntity keeps its empty instance.
     */
    public void getUserInfo() {
        try {
            String userJson = BM.getString("user_key");
            JSONObject jsonObject = new JSONObject(userJson);
            userEntity = userEntity.initWithJson(jsonObject);
            setUserInfo(userEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is validated here, so empty fields are sent as empty strings. The values are
     * captured as finals so the callback stores exactly what was sent, not what the fields hold
     * when the reply arrives.
     */
    public void doModify(View v) {
        final String nickname = mRealName.getText().toString();
        final String bankname = mBankName.getText().toString();
        final String bankcard = mBankCard.getText().toString();
        final String carNumber = mCarNumber.getText().toString();

        HttpUtils.doUserModifyUserInfo(BM.getString("token_key"), nickname, bankname, bankcard,carNumber,
                new BmHttpResponseHandler<UserEntity>() {
                    @Override
                    public void onSuccess(UserEntity entity) {

                    }

                    // All follow-up happens here. onSuccess leaves the screen unchanged, and any
                    // code without "20" closes nothing and shows the server's message.
                    @Override
                    public void onFailure(BmErrorEntity entity) {
                        // the server reports a successful update through a 20x code here
                        if (entity.getCode().contains("20")) {
                            BM.toast("修改成功");
                            userEntity.setNickname(nickname);
                            userEntity.setBankcard(bankcard);
                            userEntity.setBankname(bankname);
                            userEntity.setCar_license(carNumber);
                            // The whole entity is serialized, including fields parsed at startup.
                            // UserWithDrawActivity.getBankInfo reads this key, so it shows the new
                            // name and bank details the next time it opens.
                            BM.store("user_key", userEntity.getJsonString(userEntity));
                            finish();
                        } else {
                            BM.toast(entity.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Bound to both the bank text and its arrow. A fresh dialog is built on each tap, so the
     * checked row starts at 0 each time rather than at the current bank.
     */
    public void selectBank(View v){
        Dialog dialog = createDialog();
        dialog.show();
    }

    protected Dialog createDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择银行");
        final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
        // Initial checked row 0 matches ChoiceOnClickListener's default of 0, so confirming
        // without tapping selects the first bank in the array.
        builder.setSingleChoiceItems(R.array.bank, 0, choiceListener);
        DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indexes the same R.array.bank resource the dialog lists, so the position from
                // getWhich maps to the name that was shown.
                mBankName.setText(getResources().getStringArray(R.array.bank)[choiceListener.getWhich()]);
            }
        };
        builder.setPositiveButton("确定", btnListener);
        // There is no negative button; dismissing the dialog leaves mBankName unchanged.
        return builder.create();
    }

    /**
     * One instance per dialog. It holds the position of the last tapped row, which the positive
     * button reads.
     */
    private class ChoiceOnClickListener implements DialogInterface.OnClickListener {

        private int which = 0;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.which = which;
        }

        public int getWhich() {
            return which;
        }
    }
}
