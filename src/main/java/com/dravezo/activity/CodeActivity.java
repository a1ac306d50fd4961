/*
 * Shows an image for one order: the order id arrives in the "select" extra, doCode requests a
 * CodeEntity with the token and that id, and its image URL is loaded into the shaped image view
 * with display options taken from DisplayUtils.
 */
package com.dravezo.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.component.image.mask.PorterShapeImageView;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.entity.CodeEntity;
import com.dravezo.utils.DisplayUtils;
import com.dravezo.utils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CodeActivity extends BmActivity {
    @BmLayout(R.layout.activity_code)
    int mLayout;
    /**
     * The click handler is named by string, matching goParent below.
     */
    @BmFormId(click = "goParent", value = R.id.action_bar_left)
    LinearLayout mReturnLinear;
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;
    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;

    private String orderId;
    private PorterShapeImageView mImage;
    private Button _return;
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras; getExtras() returns null without them and this
        // line would then throw.
        orderId = getIntent().getExtras().getString("select");
        Log.e("id", "" + orderId);
        mOptions = DisplayUtils.getInstance().getOptions(3);

        // initView runs before loadData so mImage is set when the success callback uses it.
        initView();
        loadData();


    }

    private void loadData() {
        HttpUtils.doCode(BM.getString("token_key"), orderId, new BmHttpResponseHandler<CodeEntity>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(CodeEntity entity) {
                String url = entity.getImageUrl();
                // Universal Image Loader fetches the URL in the background and sets the result on
                // mImage using mOptions.
                ImageLoader.getInstance().displayImage(url, mImage, mOptions);
            }

            @Override
            public void onFailure(BmErrorEntity entity) {
                super.onFailure(entity);
            }
        });
    }

    private void initView() {
        // This view is looked up by hand rather than through an annotation, with a cast to
        // PorterShapeImageView.
        mImage = (PorterShapeImageView) findViewById(R.id.activity_code_image);
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(getString(R.string.order_code));
    }


    public void goParent(View v) {
        finish();
    }


}
