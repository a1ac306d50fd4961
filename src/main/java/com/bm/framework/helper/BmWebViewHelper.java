/*
 * Wraps one WebView and the Activity hosting it, and handles its settings, cookies, back
 * navigation and lifecycle. Call settingWebView before loading pages, pauseWebView and
 * resumeWebView from the matching Activity callbacks, and destroyWebView last. After
 * destroyWebView the WebView must not be used. Cookie methods act on the process-wide
 * CookieManager, not just this WebView.
 */
package com.bm.framework.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BmWebViewHelper {
    private static final String BASE_TAG = BmWebViewHelper.class.getSimpleName();
    /**
     * Fixed at construction; it takes effect only when settingWebView passes it to
     * setBlockNetworkImage.
     */
    private boolean blockLoadingNetworkImage = false;
    protected WebView mWebView;
    /**
     * Used for cookie sync setup, the finishing check in pauseWebView, replacing the content view,
     * locating the cache directory and deleting databases.
     */
    private Activity mContext;

    public BmWebViewHelper(Activity context, WebView webView, boolean blockLoadingNetworkImage) {
        this.mWebView = webView;
        this.blockLoadingNetworkImage = blockLoadingNetworkImage;
        mContext = context;
    }

    public boolean goBack() {
        // Stays false when no WebView is set or it has no history, so a false result means the
        // WebView did nothing and the caller must handle back itself.
        boolean webViewgoBack = false;
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            webViewgoBack = true;
        }
        return webViewgoBack;
    }

    private void deleteCacheDir(Context context) {
        // Removes the app cache directory by starting an external rm -r process rather than
        // deleting files in Java; IO and interrupt failures are printed and swallowed.
        Runtime runtime = Runtime.getRuntime();
        String procFolder = context.getCacheDir().getAbsolutePath();
        try {
            // Waits for rm to end, so the cache is gone before the WebView is cleared. Errors from
            // rm itself go unreported.
            runtime.exec(new String[] { "rm", "-r", procFolder }).waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * helper webview to call hidden method
     *
     * @param hiddenMethodName A string representing the webview's hidden method's name
     */
    public void callHiddenWebViewMethod(String hiddenMethodName) {
        if (mWebView != null) {
            try {
                // getMethod finds only public methods taking no arguments, inherited ones
                // included, so the name must match exactly. All three reflection failures are
                // logged, never thrown.
                Method method = WebView.class.getMethod(hiddenMethodName);
                method.invoke(mWebView);
            } catch (NoSuchMethodException e) {
                Log.i(BASE_TAG, "No such method: " + hiddenMethodName + "---" + e.toString());
            } catch (IllegalAccessException e) {
                Log.i(BASE_TAG, "Illegal Access: " + hiddenMethodName + "----" + e.toString());
            } catch (InvocationTargetException e) {
                Log.d(BASE_TAG, "Invocation Target Exception: " + hiddenMethodName + "----" + e.toString());
            }
        }
    }

    public String getCookies(String url) {
        // Returns the cookie header string the CookieManager holds for the URL, or null when none
        // is stored.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }

    public void clearCookies() {
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every stored cookie for all sites, not only those of one URL.
        cookieManager.removeAllCookie();
    }

    /**
     * set cookies
     *
     * @param url
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void setCookies(String url) {
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Static and process-wide; the TargetApi annotation marks this call as needing API 12.
        CookieManager.setAcceptFileSchemeCookies(true);
        // Stores the single pair version=android for the URL after cookie acceptance has been
        // switched on.
        cookieManager.setCookie(url, "version=android");
    }

    public void settingWebView() {
        // mWebView is dereferenced with no null check, so this needs a non-null WebView; calling
        // it before loading lets every page use these settings.
        mWebView.getSettings().setJavaScriptEnabled(true);//启用js
        mWebView.getSettings().setAllowFileAccess(true);//开启本地文件权限,影响H5页面的文件读取
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//渲染优先级
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条风格
        mWebView.getSettings().setUseWideViewPort(true); //启用宽视口
        mWebView.getSettings().setSupportZoom(true); // 设置支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false, 则该WebView不可缩放
        mWebView.setInitialScale(100);// 初始缩放比例100%
        mWebView.getSettings().setDomStorageEnabled(true);//设置DOM Storage是否应该被启动。如果设置为true, WebView会启动DOM Storage API功能
        mWebView.getSettings().setBlockNetworkImage(blockLoadingNetworkImage);//是否阻塞网络图片加载
        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//设置插件状态
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置无缓存
        mWebView.getSettings().setLoadWithOverviewMode(true);// 以概览模式载入页面
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.setSaveEnabled(false);
    }

    /**
     * The first of the two callback method, please call back in the onPause
     */
    public void pauseWebView() {
        if (mWebView != null) {
            mWebView.pauseTimers();//onPause关闭定时器
            // On a finishing Activity, the page is blanked and the content view swapped for an
            // empty FrameLayout, detaching the WebView from the window before it is destroyed.
            if (mContext.isFinishing()) {
                mWebView.loadUrl("about:blank");
                mContext.setContentView(new FrameLayout(mContext));
            }
            mWebView.onPause();
        }
    }

    /**
     * The second of the two callback method, please call back in the onResume
     */
    public void resumeWebView() {
        // Unlike pauseWebView this has no null check, so a null WebView throws here.
        mWebView.resumeTimers();// 恢复定时器
        mWebView.onResume();
    }

    /**
     * Deletes the cache directory, clears the webview's data and destroys it.
     */
    public void destroyWebView() {
        // The cache directory goes first. The clear calls must precede destroy, because the
        // WebView is unusable afterwards. Any exception is swallowed, so a partial teardown passes
        // silently.
        deleteCacheDir(mContext);
        try {
            mWebView.clearCache(true); // 清除缓存数据
            mWebView.clearFormData(); // 清除formData缓存
            mWebView.clearHistory(); // 清除History
            mWebView.destroy(); // 销毁WebView
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
        }
    }
}
