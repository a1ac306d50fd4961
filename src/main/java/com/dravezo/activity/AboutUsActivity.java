/*
 * Shows the about-us text: onCreate sets up the title bar, then doAboutUs requests an
 * AboutUsEntity through HttpUtils and puts its content into the text view, while a failure's
 * message is handed to BM.toast.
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

/**
 *
 * 关于我们
 */
public class AboutUsActivity extends BmActivity {
    @BmLayout(R.layout.activity_user_about_us)
    int mLayout;
    /**
     * The click handler is named by string, so goParent must keep its name and its public (View)
     * signature.
     */
    @BmFormId(click = "goParent", value = R.id.action_bar_left)
    LinearLayout mReturnLinear;
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;
    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;
    @BmFormId(R.id.user_about_us_text)
    TextView mAboutUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The annotated views are used after this call with no lookups of their own, so init must
        // come after it.
        super.onCreate(savedInstanceState);
        init();
        doAboutUs();
    }

    private void init(){
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(getString(R.string.user_about_us_title));
    }

    public void goParent(View v) {
        finish();
    }

    public void setAboutUs(String content){
        mAboutUs.setText(content);
    }

    /**
     * 关于我们
     *
     */
    public void doAboutUs() {
        HttpUtils.doAboutUs(new BmHttpResponseHandler<AboutUsEntity>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(AboutUsEntity entity) {
                // Runs only on a successful response; the entity's content replaces whatever the
                // text view held.
                setAboutUs(entity.getContent());

            }

            @Override
            public void onFailure(BmErrorEntity entity) {
                BM.toast(entity.getMessage());
            }
        });
    }


}
