/*
 * Activates an account with a card code. doActive sends the token_key value and the entered code
 * to HttpUtils.doUserActivate and closes the screen when the reply code contains "20". init reads
 * fromRes from the BM.getBundle result when that result is not null. fromUserCenter and fromOrder
 * name the values of fromRes, but every branch of the switch finishes in the same way.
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
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.utils.HttpUtils;

public class RegisterActiveActivity extends BmActivity
{
    
    @BmLayout(R.layout.activity_register_active)
    int mLayout;
    
    @BmFormId(value = R.id.action_bar_return_image)
    ImageView mReturnImage;
    
    @BmFormId(value = R.id.action_bar_title_text)
    TextView mTitleText;
    
    @BmFormId(click = "goParent", value = R.id.action_bar_left)
    LinearLayout mReturnLinear;
    
    @BmFormId(R.id.activity_register_active_card)
    EditText mActiveEdit;
    
    @BmFormId(click = "doActive" , value = R.id.activity_register_active)
    Button mActiveBtn;
    
    /**
     * Stays 0, equal to fromUserCenter, when there is no bundle or the bundle has no "fromRes"
     * key, since Bundle.getInt returns 0 for a missing key.
     */
    private int fromRes ;
    public static final int fromUserCenter = 0;
    public static final int fromOrder = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init();
    }
    
    private void init(){
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(getString(R.string.activity_register_active));
        if(BM.getBundle() != null)
        {
            fromRes = BM.getBundle().getInt("fromRes");
        }
    }
    
    public void goParent(View view){
        finish();
    }
    
    public void doActive(View view){
        String activeCard = mActiveEdit.getText().toString();
        // An empty code yields a BM.toast prompt and nothing is sent.
        if(TextUtils.isEmpty(activeCard)){

            BM.toast(getString(R.string.activity_register_active_tip_new));
        }else{
            HttpUtils.doUserActivate(BM.getString("token_key"),activeCard, new BmHttpResponseHandler<BmErrorEntity>()
            {
                @Override
                public void onSuccess(BmErrorEntity entity)
                {
                    // contains matches anywhere in the code, so both "20000" and "120" pass. Any
                    // other code on the success path leaves the screen open with no message.
                    if(entity.getCode().contains("20")) {
                        // Each of the three cases calls finish, so the value of fromRes does not
                        // change the outcome.
                        switch (fromRes){
                            case fromUserCenter:
                                finish();
                                break;
                            case fromOrder:
                                finish();
                                break;
                            default:
                                finish();
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(BmErrorEntity entity)
                {
                    // The entered code stays in the field, so the user can retry after the
                    // message.
                    BM.toast(entity.getMessage());
                }

                @Override
                public void onStart()
                {

                    super.onStart();
                }
            });
        }
    }

}
