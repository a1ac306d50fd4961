/*
 * Creates an account. doVerify asks for a captcha for the phone number and starts the countdown on
 * mVerify. doDone checks phone, captcha, both passwords and the agreement box before calling
 * HttpUtils.doUserRegister. A success hands the user JSON, token, activation and payment values to
 * BM.store and opens RegisterAddressActivity. A failure whose code contains "20" also leads there:
 * its content is parsed for a nested "content" object and only user_key and token_key are stored.
 * goAgreement opens RegisterAgreementActivity to show the terms.
 */
package com.dravezo.activity.start;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.component.BmCountDownButton;
import com.bm.framework.component.BmGoTextView;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.entity.UserEntity;
import com.dravezo.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BmActivity
{
    
    @BmLayout(R.layout.activity_register)
    int base;
    
    @BmFormId(value = R.id.action_bar_return_image)
    ImageView mReturnImage;
    
    @BmFormId(value = R.id.action_bar_title_text)
    TextView mTitleText;
    
    @BmFormId(click = "goParent", value = R.id.action_bar_left)
    LinearLayout mReturnLinear;
    
    @BmFormId(R.id.activity_register_phone_number)
    EditText mPhoneNumber;
    
    @BmFormId(R.id.activity_register_verify_number)
    EditText mVerifyNumber;
    
    @BmFormId(R.id.activity_register_password_et)
    EditText mPassword;
    
    @BmFormId(R.id.activity_register_password_again_et)
    EditText mPasswordAgain;
    
    /**
     * Opening the terms through this link does not tick mAgreeCheckBox; the box is checked
     * separately in doDone.
     */
    @BmFormId(click = "goAgreement", value = R.id.activity_register_go_agreement)
    BmGoTextView mGoAgreement;
    
    @BmFormId(R.id.activity_register_agree_cb)
    CheckBox mAgreeCheckBox;
    
    @BmFormId(click = "doVerify", value = R.id.activity_register_verify_btn)
    Button mVerify;
    
    @BmFormId(click = "doDone", value = R.id.activity_register_done)
    Button mDone;
    
    private BmCountDownButton mCountDownButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init();
    }
    
    private void init()
    {
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(getString(R.string.activity_login_register));
        
        // Same setup as the password reset screen: 60000 and 1000, an empty label and the two
        // color strings, tied to mVerify.
        mCountDownButton = new BmCountDownButton(60000, 1000);
        mCountDownButton.setButton(mVerify, "", "#00B2A9", "#87847F");
    }
    
    /**
     * 获取验证码
     * 
     * @param view
     */
    public void doVerify(View view)
    {
        String phone = mPhoneNumber.getText().toString();
        // Without a phone number no request is made and the countdown is not started.
        if (TextUtils.isEmpty(phone))
        {
            BM.toast(getString(R.string.activity_register_phone_number));
        }
        else
        {
            HttpUtils.doUserSendCaptcha(phone, new BmHttpResponseHandler<BmErrorEntity>()
            {
                
                @Override
                public void onStart()
                {
                    
                    super.onStart();
                }
                
                @Override
                public void onSuccess(BmErrorEntity entity)
                {
                    BM.toast(getString(R.string.activity_register_phone_number_tip));
                    mCountDownButton.begin();
                }
                
                @Override
                public void onFailure(BmErrorEntity entity)
                {
                    BM.toast(entity.getMessage());
                    // begin also runs on failure, so a rejected captcha request still starts the
                    // countdown.
                    mCountDownButton.begin();
                }
            });
        }
    }
    
    public void doDone(View view)
    {
        String phone = mPhoneNumber.getText().toString();
        String passwordAgain = mPasswordAgain.getText().toString();
        String newPassword = mPassword.getText().toString();
        String verify = mVerifyNumber.getText().toString();
        // Checks stop at the first problem, in this order: phone, captcha, passwords present,
        // passwords equal, agreement. Example: every field filled with matching passwords but the
        // box unchecked yields only the agreement prompt.
        if (TextUtils.isEmpty(phone))
        {
            BM.toast(getString(R.string.activity_register_phone_number));
        }
        else if (TextUtils.isEmpty(verify))
        {
            BM.toast(getString(R.string.activity_register_verify_number_tip));
        }
        else if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(passwordAgain))
        {
            BM.toast(getString(R.string.activity_login_password_hint));
        }
        else if (!newPassword.equals(passwordAgain))
        {
            BM.toast(getString(R.string.activity_login_password_not_equal));
        }
        else if(!mAgreeCheckBox.isChecked()){
            BM.toast(getString(R.string.activity_register_agreement_tip));
        }
        else
        {
            HttpUtils.doUserRegister(phone, newPassword, verify, new BmHttpResponseHandler<UserEntity>()
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                }
                
                @Override
                public void onSuccess(UserEntity entity)
                {
                    BM.store("user_key", entity.getJsonString(entity));
                    BM.store("token_key", entity.getToken());
                    BM.store("active_key", entity.getActivated());
                    BM.store("pay_key", entity.getPaid());
                    // The true argument is passed only after the four values are stored, so
                    // RegisterAddressActivity can use the token_key value in doNow.
                    BM.goActivity(RegisterAddressActivity.class, true);
                }
                
                @Override
                public void onFailure(BmErrorEntity entity)
                {
                    BM.toast(entity.getMessage());
                    // Any code containing "20", such as "20000", takes this path after the
                    // message. Other codes only pass the message to BM.toast and keep the form.
                    if(entity.getCode().contains("20")){
                        try{
                            UserEntity userEntity = new UserEntity();
                            // getContent must be JSON text; if it is not, the JSONException is
                            // caught and printed, nothing is stored and the user stays on this
                            // screen.
                            JSONObject object = new JSONObject(entity.getContent());
                            // initWithJson receives whatever optJSONObject returns, which is null
                            // when "content" is missing or is not an object.
                            userEntity = userEntity.initWithJson(object.optJSONObject("content"));
                            // Only user_key and token_key are stored on this path; active_key and
                            // pay_key keep whatever values they had before.
                            BM.store("user_key", userEntity.getJsonString(userEntity));
                            BM.store("token_key", userEntity.getToken());
                            BM.goActivity(RegisterAddressActivity.class, true);
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    
    public void goAgreement(View view)
    {
        BM.goActivity(RegisterAgreementActivity.class);
    }
    
    public void goParent(View view)
    {
        finish();
    }
}
