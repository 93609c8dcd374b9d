/*
 * Each method writes to logcat at its level and then passes the same text, prefixed with "tag: ",
 * to QNExternalLogManager, so both outputs carry the same message.
 */
package sdk.core.internal.util;

import android.util.Log;

import com.qingniu.qnble.utils.QNExternalLogManager;

/**
 * des：SDK 日志，写入 android.util.Log，并交给 QNExternalLogManager 转给应用设置的日志监听
 */
public class SdkLog {
    private static final String TAG = "QNSdk";

    public static void debug(String tag, Object... msgs) {
        // Pieces are joined with no separator, and a null piece appears as "null".
        StringBuilder builder = new StringBuilder();
        for (Object msg : msgs) {
            builder.append(msg);
        }
        Log.d(tag, builder.toString());
        external(tag, builder.toString());
    }

    public static void info(String msg) {
        // Uses the fixed "QNSdk" tag.
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        external(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        external(tag, msg);
    }

    private static void external(String tag, String msg) {
        QNExternalLogManager.getInstance().log(tag + ": " + msg);
    }
}
