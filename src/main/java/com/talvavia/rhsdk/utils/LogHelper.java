/*
 * Writes error-level log lines through android.util.Log under the given tag.
 */
package com.talvavia.rhsdk.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogHelper {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
