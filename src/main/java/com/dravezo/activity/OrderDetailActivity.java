/*
 * Shows an order-detail screen built on the about-us layout, whose single text view is filled from
 * the server. onCreate first makes the action-bar arrow and title visible and sets the
 * order-detail title, then starts the request through HttpUtils.doAboutUs. On success the handler
 * passes the returned content to setAboutUs. On failure it toasts the server's error message. The
 * action-bar back area closes the screen.
 */
package com.dravezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.entity.AboutUsEntity;
import com.dravezo.utils.HttpUtils;

public class OrderDetailActivity extends BmActivity {

    @BmLayout(R.layout.activity_user_about_us)
    int mLayout;

    @BmFormId(click="goParent", value=R.id.action_bar_left)
    LinearLayout mReturnLinear;
    
    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;
    
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;
    
    @BmFormId(R.id.user_about_us_text)
    TextView mAboutUs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        init();
        // Runs after init, so the title is already set while the request is in flight; the content
        // view gets server text only once onSuccess fires.
        doAboutUs();
    }

    /**
     * 初始化
     */
    private void init(){
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        
        mTitleText.setText(getString(R.string.activity_main_order_detail_title));
    }
    
    /**
     * 结束当前界面
     * @param v
     */
    public void goParent(View v){
        finish();
    }
    
    /**
     * The only place the content view is written; it is called from the response handler below.
     */
    public void setAboutUs(String aboutUs){
        mAboutUs.setText(aboutUs);
    }
    
    /**
     * 从服务器加载内容并显示
     */
    public void doAboutUs(){
        HttpUtils.doAboutUs(new BmHttpResponseHandler<AboutUsEntity>() {

			@Override
			public void onSuccess(AboutUsEntity entity) {
				setAboutUs(entity.getContent());
			}
			
			@Override
			public void onFailure(BmErrorEntity entity) {
				// The content view is left untouched on failure, so only the toast tells the user
				// the load failed.
				BM.toast(entity.getMessage());
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
		});
    }
}
