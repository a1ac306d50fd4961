/*
 * Base Activity that pairs the WebView a subclass returns from getWebView with a BmWebViewHelper.
 * It forwards pause, resume and destroy to the helper and lets the back key step back through web
 * history first.
 */
package com.bm.framework.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bm.framework.helper.BmWebViewHelper;

/**
 * 
 * 功能描述:Webview控件相关的Activity
 * 
 */
public abstract class BmWebViewActivity extends BmActivity {
	private BmWebViewHelper mHelper;
	private boolean block=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getWebView is called once here, after super.onCreate, so it must return the view by
		// then; block is always true at this point.
		this.mHelper = new BmWebViewHelper(this, getWebView(),this.block);
	}
	
	public BmWebViewHelper getWebViewHelper(){
		return this.mHelper;
	}

	public abstract WebView getWebView();

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mHelper.pauseWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mHelper.resumeWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.mHelper.destroyWebView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when the helper reports it went back; otherwise default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.mHelper.goBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
