/*
 * Hosts a payment web page and lets that page close the screen. init shows the action-bar title,
 * applies the helper's WebView settings and cookies for the shop host, and registers
 * WebAppInterface under the name JSInterface. It then loads the enrol-to-pay URL, with the device
 * IMEI and stored token as query parameters. When the page calls closeWindow, the activity returns
 * BM.RESULT_CODE and finishes. The back area finishes without setting a result.
 */
package com.dravezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.dravezo.R;

public class PayWebViewActivity extends BmWebViewActivity{

    @BmLayout(R.layout.activity_pay_webview)
    int mLayout;

    @BmFormId(R.id.activity_webview)
    WebView mWebView;
    
    @BmFormId(click="goParent", value=R.id.action_bar_left)
    LinearLayout mReturnLinear;
    
    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;
    
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        init();
    }

    @Override
    public WebView getWebView() {
        // Supplies the layout's WebView to the BmWebViewActivity base class.
        return mWebView;
    }
    
    private void init(){
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        
        mTitleText.setText(getString(R.string.activity_register_pay_yibao));
        
        BmWebViewHelper mHelper = getWebViewHelper();
        mHelper.settingWebView();
        // Cookies are set before loadUrl below, so the first request to the host can carry them.
        mHelper.setCookies("https://shop.example/");
        
        // A JavaScript interface is visible to the page only from the next load onward, which is
        // why it is added before loadUrl.
        mWebView.addJavascriptInterface(new WebAppInterface(), "JSInterface");
        mWebView.setWebViewClient(new BmWebViewClient());
        mWebView.setWebChromeClient(new BmChromeClient(this, mWebView, true));
        
        mWebView.loadUrl("https://shop.example/?c=pay&a=enrollToPay&imei="+ BM.getIMEI() +"&token="
                + BM.getString("token_key"));
    }
    
    /**
     * 结束当前界面
     * @param v
     */
    public void goParent(View v){
        finish();
    }
    
    /**
     * JS 接口对象，主要对Android界面做控制
     *
     */
    public class WebAppInterface{
        
        /**
         * JS回调函数
         */
        @JavascriptInterface
        public void closeWindow(){
            // Page JavaScript invokes this on the WebView's bridge thread, not the main thread.
            // The caller can tell a page-driven close (BM.RESULT_CODE) apart from the back button,
            // which sets no result.
            setResult(BM.RESULT_CODE, new Intent());
            finish();
        }
    }
}
