/*
 * Changes the user's password. doDone checks the three fields locally, then sends the old and new
 * password with the value under "token_key". On success the returned new token replaces the value
 * under "token_key" and the screen closes. On failure the server message is shown and the screen
 * stays open.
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
import com.dravezo.entity.NewTokenEntity;
import com.dravezo.utils.HttpUtils;

public class UserModifyPasswordActivity extends BmActivity {

    @BmLayout(value = R.layout.activity_modify_password)
    int LAYOUT;

    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;
    @BmFormId(click = "goParent", value = R.id.action_bar_left)
    LinearLayout mReturnLinear;
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;
    @BmFormId(click = "doDone",value =R.id.activity_modify_done)
    Button mDone;
    @BmFormId(value = R.id.activity_modify_origin_password_et)
    EditText mOriginPassword;
    @BmFormId(value = R.id.activity_modify_password_et)
    EditText mPassword;
    @BmFormId(value = R.id.activity_modify_password_again_et)
    EditText mPasswordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(getString(R.string.activity_main_user_set_password_title));
    }

    public void doDone(View v){
        final String originpass = mOriginPassword.getText().toString();
        final String password = mPassword.getText().toString();
        final String passwordAgain = mPasswordAgain.getText().toString();

        // The checks run in order and only the first failure is shown. For example, an empty old
        // password combined with mismatched new ones shows only the old-password prompt. Text is
        // not trimmed, so "abc " and "abc" count as different.
        if(TextUtils.isEmpty(originpass)){
            BM.toast(getString(R.string.activity_main_user_set_origin_password));
        }else if(TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)){
            BM.toast(getString(R.string.activity_main_user_set_new_password));
        }else if(!password.equals(passwordAgain)){
            BM.toast(getString(R.string.activity_login_password_not_equal));
        }else {
            HttpUtils.doUserModifyPassword(BM.getString("token_key"), originpass, password, new BmHttpResponseHandler<NewTokenEntity>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(NewTokenEntity entity) {
                    // The token is stored before finish, so later requests that read "token_key"
                    // use the new one.
                    BM.store("token_key",entity.getNewtoken());
                    BM.toast("修改密码成功!");
                    finish();
                }

                @Override
                public void onFailure(BmErrorEntity entity) {
                    // The screen stays open with the typed passwords, so the user can correct them
                    // and retry.
                    BM.toast(entity.getMessage());
                }
            });
        }
    }

    public void goParent(View v) {
        finish();
    }
}
