/*
 * Application entry point that sets the image cache folder, starts the shared HTTP client with the
 * server URL from resources, and starts JPush with debug logging. It also holds an unread-message
 * flag for the whole process.
 */
package com.dravezo.base;

import cn.jpush.android.api.JPushInterface;

import com.bm.framework.base.BmApplication;
import com.bm.framework.http.BmHttpClient;
import com.dravezo.R;

public class BaseApplication extends BmApplication {

    /**
     * Static, so it is shared by the whole process; it starts false on each launch and this class
     * does not save it.
     */
    private static boolean hasUnread = false;

    @Override
    public void onCreate() {
        setImageCacheDir("jcy");
        super.onCreate();
        BmHttpClient.getInstance(getString(R.string.server_url));	//服务器地址
        JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		//初始化 JPush
    }
    
    public static void setUnreadMessage(boolean hasUnreadMessage) {
    	hasUnread = hasUnreadMessage;
    }
    
    public static boolean getUnreadMessage() {
    	return hasUnread;
    }
}
