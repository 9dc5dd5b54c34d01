/*
 * Process-wide static state: a map from name to object that the runtime shares, such as the
 * application context under "app_context", and a console log. Each logInfo and logWarning call
 * writes to logcat and also appends a "tag: msg" line to that log.
 */
package org.egret.egretframeworknative;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RuntimeRegistry {
    private static final Map<String, Object> objects = new HashMap<>();
    private static final StringBuffer consoleLog = new StringBuffer();

    public static void setObject(String name, Object object) {
        objects.put(name, object);
    }

    public static Object getObject(String name) {
        return objects.get(name);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
        consoleLog.append(tag).append(": ").append(msg).append('\n');
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
        consoleLog.append(tag).append(": ").append(msg).append('\n');
    }

    public static String getConsoleLog() {
        // Gives null rather than "" until something has been logged, so a caller has to check for
        // null before calling contains.
        return consoleLog.length() == 0 ? null : consoleLog.toString();
    }
}
