/*
 * Signs a user in. login sends the username and password fields to HttpUtils.doUserLogin. On
 * success it hands the user JSON, token, activation and payment values to BM.store under user_key,
 * token_key, active_key and pay_key, then calls BM.goActivity with MainFragmentActivity. The other
 * start screens check token_key to choose between login and the main screen. On failure only the
 * server message is passed to BM.toast.
 */
package com.dravezo.activity.start;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.component.BmGoButton;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.activity.MainFragmentActivity;
import com.dravezo.entity.UserEntity;
import com.dravezo.utils.HttpUtils;

public class LoginActivity extends BmActivity
{
    
    @BmLayout(R.layout.activity_login)
    int base;
    
    @BmFormId(R.id.activity_login_username)
    EditText mUserNameEdit;
    @BmFormId(R.id.activity_login_password)
    EditText mPasswordEdit;
    @BmFormId(click = "login" , value = R.id.activity_login_btn)
    BmGoButton mLogin;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mUserNameEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Any delete key press on the username field empties the whole field rather than
                // one character; returning false lets the event continue to the field's own
                // handling.
                if(keyCode == KeyEvent.KEYCODE_DEL){
                    mUserNameEdit.setText( "" );
                }
                return false;
            }
        });
    }
    
    /**
     * 登录
     * 
     * @param view
     */
    public void login(View view)
    {
        // No empty check is made here; both fields go to the server as typed, even when blank.
        String userName = mUserNameEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        HttpUtils.doUserLogin(userName, password ,new BmHttpResponseHandler<UserEntity>()
        {
            
            @Override
            public void onStart()
            {
                super.onStart();
            }
            
            @Override
            public void onSuccess(UserEntity entity)
            {
                // The four keys are the same ones RegisterActivity uses, so later screens read the
                // same values whichever way the user entered.
                BM.store("user_key", entity.getJsonString(entity));
                BM.store("token_key", entity.getToken());
                BM.store("active_key", entity.getActivated());
                BM.store("pay_key", entity.getPaid());
                BM.goActivity(MainFragmentActivity.class , true);
            }
            
            @Override
            public void onFailure(BmErrorEntity entity)
            {
                BM.toast( entity.getMessage() );
            }
        });
    }
    
}
