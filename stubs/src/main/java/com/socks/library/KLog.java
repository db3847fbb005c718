// Stand-in for KLog (com.socks.library.KLog), a logging library not served here: the members the
// camera library calls, written to android.util.Log.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static boolean showLog = true;

    private KLog() {
    }

    public static void init(boolean isShowLog) {
        showLog = isShowLog;
    }

    public static void d(String tag, Object... msg) {
        if (showLog) {
            Log.d(tag, join(msg));
        }
    }

    public static void i(String tag, Object... msg) {
        if (showLog) {
            Log.i(tag, join(msg));
        }
    }

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return sb.toString();
    }
}
