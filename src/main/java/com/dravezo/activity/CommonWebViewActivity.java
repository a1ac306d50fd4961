/*
 * Generic in-app browser screen: the title and URL come from a bundle, the title bar shows the
 * title, and the annotated WebView is configured through the base class's helper before the URL
 * loads.
 */
package com.dravezo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmWebViewActivity;
import com.bm.framework.helper.BmChromeClient;
import com.bm.framework.helper.BmWebViewClient;
import com.bm.framework.helper.BmWebViewHelper;
import com.bm.framework.utils.BmLog;
import com.dravezo.R;

public class CommonWebViewActivity extends BmWebViewActivity {
    @BmLayout(R.layout.activity_common_webview)
    int mLayout;
    @BmFormId(click = "goParent", value = R.id.action_bar_left)
    LinearLayout mReturnLinear;
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;
    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;
    @BmFormId(R.id.activity_common_wv)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Returns the WebView bound from the activity_common_wv annotation to the BmWebViewActivity
     * base.
     */
    @Override
    public WebView getWebView() {
        return mWebView;
    }

    private void init() {
        String title = BM.getBundle().getString("title");
        String url = BM.getBundle().getString("url");
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(title);
        BmLog.e("BMLOG-loading----" + url);
        BmWebViewHelper mHelper = getWebViewHelper();
        // Settings are applied and both clients attached before loadUrl, so the first page load
        // already goes through them.
        mHelper.settingWebView();
        mWebView.setWebViewClient(new BmWebViewClient());
        mWebView.setWebChromeClient(new BmChromeClient(this, mWebView, true));
        mWebView.loadUrl(url);
    }

    public void goParent(View v) {
        finish();
    }
}
