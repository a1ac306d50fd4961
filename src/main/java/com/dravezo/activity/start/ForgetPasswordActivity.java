/*
 * Lets a user reset a password by phone. doVerify sends the entered number to
 * HttpUtils.doUserSendCaptcha and starts the countdown on mVerifyButton; doComplish checks the
 * four fields and sends phone, new password and captcha to HttpUtils.doUserSetPassword. init runs
 * from onCreate after super.onCreate and creates mCountDownButton, which both captcha callbacks
 * use. After the reset reply, the next screen depends only on whether the reply's oper text
 * contains "login" and on what BM.getString gives for token_key.
 */
package com.dravezo.activity.start;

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
import com.bm.framework.component.BmCountDownButton;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.activity.MainFragmentActivity;
import com.dravezo.utils.HttpUtils;

public class ForgetPasswordActivity extends BmActivity
{
    
    @BmLayout(R.layout.activity_forget_password)
    int LAYOUT;
    
    @BmFormId(value = R.id.action_bar_return_image)
    ImageView mReturnImage;
    
    @BmFormId(value = R.id.action_bar_title_text)
    TextView mTitleText;
    
    /**
     * The click value names goParent by string, so renaming that method needs the same change
     * here.
     */
    @BmFormId(click = "goParent", value = R.id.action_bar_left)
    LinearLayout mReturnLinear;
    
    @BmFormId(R.id.activity_forget_phone_number)
    EditText mPhone;
    @BmFormId(R.id.activity_forget_verify_number)
    EditText mVerifyEdit;
    @BmFormId(R.id.activity_forget_password_again_et)
    EditText mPasswordAgain;
    @BmFormId(R.id.activity_forget_password_et)
    EditText mPassword;
    
    /**
     * doVerify and doComplish below are also referenced by these strings, not by the compiler.
     */
    @BmFormId(click = "doVerify", value = R.id.activity_register_verify_btn)
    Button mVerifyButton;
    
    @BmFormId(click = "doComplish", value = R.id.activity_forget_done)
    Button mDone;
    
    
    private BmCountDownButton mCountDownButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        
        // init uses the annotated views at once, so it runs only after super.onCreate.
        super.onCreate(savedInstanceState);
        init();
        
    }
    
    private void init()
    {
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(getString(R.string.activity_login_forget_password_title));
        
        // Built with 60000 and 1000 and tied to mVerifyButton with an empty label and two color
        // strings; both captcha callbacks call begin on it.
        mCountDownButton = new BmCountDownButton(60000,1000);
        mCountDownButton.setButton( mVerifyButton , "" , "#00B2A9" , "#87847F");
    }
    
    public void doVerify(View view)
    {
        String phone = mPhone.getText().toString();
        // An empty phone ends here with a BM.toast prompt; no request is sent and the countdown
        // does not start.
        if(TextUtils.isEmpty(phone)){
            BM.toast(getString(R.string.activity_register_phone_number));
        }else{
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
                    // begin runs on failure as well as on success, so a rejected captcha request
                    // still starts the countdown.
                    mCountDownButton.begin();
                }
            });
        }
    }
    
    public void doComplish(View view)
    {
        String phone = mPhone.getText().toString();
        String passwordAgain = mPasswordAgain.getText().toString();
        String newPassword = mPassword.getText().toString();
        String verify = mVerifyEdit.getText().toString();
        // The checks run in a fixed order (phone, captcha, both passwords present, passwords
        // equal), and only the first failing one is reported. Example: an empty phone plus
        // mismatched passwords yields only the phone prompt.
        if(TextUtils.isEmpty(phone)){
            BM.toast(getString(R.string.activity_register_phone_number));
        }else if(TextUtils.isEmpty(verify)){
            BM.toast(getString(R.string.activity_register_verify_number_tip));
        }else if(TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(passwordAgain)){
            BM.toast(getString(R.string.activity_login_password_hint));
        }else if(!newPassword.equals(passwordAgain)){
            BM.toast(getString(R.string.activity_login_password_not_equal));
        }else{
            HttpUtils.doUserSetPassword(phone, newPassword, verify,new BmHttpResponseHandler<BmErrorEntity>()
            {
                
                @Override
                public void onStart()
                {
                    
                    super.onStart();
                }
                
                @Override
                public void onSuccess(BmErrorEntity entity)
                {
                    BM.toast(entity.getMessage());
                    // Only a reply whose oper contains "login" leads anywhere; otherwise the
                    // message is passed to BM.toast and the form stays open. An empty token_key
                    // value picks LoginActivity, any other picks MainFragmentActivity, and this
                    // screen finishes in both cases.
                    if(entity.getOper().contains("login")){
                        String token = BM.getString("token_key");
                        if(TextUtils.isEmpty(token))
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
                
                @Override
                public void onFailure(BmErrorEntity entity)
                {
                    BM.toast(entity.getMessage());
                    // The failure path uses the same navigation as success, so an oper containing
                    // "login" leaves the screen even when onFailure was called.
                    if(entity.getOper().contains("login")){
                        String token = BM.getString("token_key");
                        if(TextUtils.isEmpty(token))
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
            });
        }
    }
    
    /**
     * Reached through the action-bar left area named in mReturnLinear's annotation; it only
     * finishes.
     */
    public void goParent(View view)
    {
        finish();
    }
}
