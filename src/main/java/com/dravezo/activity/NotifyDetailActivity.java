/*
 * Shows one notification's detail in the help-detail layout: init sets the title bar and reads the
 * id into detailId, then getNotifyDetail requests a NotifyEntity with the token and that id, and
 * setDetail fills title, content and time.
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
import com.dravezo.entity.NotifyEntity;
import com.dravezo.utils.HttpUtils;

public class NotifyDetailActivity extends BmActivity {

    @BmLayout(R.layout.activity_user_help_detail)
    int mLayout;
    /**
     * Handler named by string; goParent must keep that name and a public (View) signature.
     */
    @BmFormId(click = "goParent", value = R.id.action_bar_left)
    LinearLayout mReturnLinear;
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;
    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;
    @BmFormId(R.id.action_bar_return_text)
    TextView mReturnText;
    @BmFormId(R.id.user_help_detail_title)
    TextView mDetailTitle;
    @BmFormId(R.id.user_help_detail_content)
    TextView mDetailContent;
    @BmFormId(R.id.user_help_detail_time)
    TextView mTime;

    /**
     * Set in init from the bundle's "id"; it stays null when no bundle is present, and the request
     * is then sent with a null id.
     */
    private String detailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first, since the request reads detailId.
        init();
        getNotifyDetail();
    }

    private void setDetail(NotifyEntity entity) {
        mDetailTitle.setText(entity.getTitle());
        mDetailContent.setText(entity.getContent());
        // The time view is made visible only here, once a detail has arrived.
        mTime.setVisibility(View.VISIBLE);
        mTime.setText(entity.getAddtime());
    }

    private void getNotifyDetail() {
        HttpUtils.doRemindDetail(BM.getString("token_key"), detailId, new BmHttpResponseHandler<NotifyEntity>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(BmErrorEntity entity) {
                BM.toast(entity.getMessage());
            }

            @Override
            public void onSuccess(NotifyEntity entity) {
                // setDetail runs only on success; on failure the views keep their layout text.
                setDetail(entity);
            }
        });
    }

    private void init() {
        mReturnImage.setVisibility(View.VISIBLE);
        mReturnText.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(getString(R.string.notify_title_detail));
        if (BM.getBundle() != null)
            detailId = BM.getBundle().getString("id");
    }

    public void goParent(View v) {
        finish();
    }
}
