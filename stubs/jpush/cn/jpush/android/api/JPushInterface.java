/*
 * Stand-in for the push service's Android client SDK (cn.jpush.android), which no registry
 * serves. It holds only the calls the app makes; it records what it is given and logs it, and
 * connects to no push server.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushStub";

    public static boolean debugMode;
    public static Context initContext;
    public static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        initContext = context;
        Log.i(TAG, "init " + context.getPackageName());
    }

    /**
     * Keeps the alias and, as the service would once it has taken it, answers the callback with
     * 0 (success).
     */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        Log.i(TAG, "setAlias " + newAlias);
        if (callback != null) {
            callback.gotResult(0, newAlias, null);
        }
    }
}
