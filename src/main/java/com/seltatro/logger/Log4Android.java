/*
 * Sends log calls to the Android system log, tagging each entry with the class, method and line of
 * the calling code. Debug, error, verbose and crash calls go to Log.d, Log.e and Log.i. Timing
 * calls keep a per-key timestamp between calls.
 */
package com.seltatro.logger;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

//利用Android系统自带方法，保存到安卓系统LOG中。
public class Log4Android extends LogWorker {
    private final String tag;
    /**
     * Last time in milliseconds that t was called for each key; each call overwrites the entry.
     */
    private Map<String, Long> lastTimes = new HashMap<String, Long>();

    public Log4Android(String tag) {
        this.tag = tag;
    }

    @Override
    public String name() {
        return tag;
    }

    @Override
    public void d(String message) {
        Log.d(buildTag(), message);
    }

    @Override
    public void e(Throwable throwable) {
        e("", throwable);
    }

    @Override
    public void e(String message, Throwable throwable) {
        Log.e(buildTag(), message, throwable);
    }

    @Override
    public void v(String message) {
        // Empty parameters still take the bracketed form, so the message appears as "text[]"; only
        // null parameters log the bare message.
        v(message, "");
    }

    @Override
    public void v(String message, String params) {
        if (params != null) {
            Log.i(buildTag(), String.format("%s[%s]", message, params));
        } else {
            Log.i(buildTag(), message);
        }
    }

    @Override
    public void t(String key) {
        Long last = lastTimes.get(key);
        long current = System.currentTimeMillis();
        // The first call for a key reports 0 ms. Later calls report the gap since the previous
        // call, e.g. calls at 1000 and 1250 log "<key> 250 ms".
        d(String.format("<%s> %d ms", key, last != null ? current - last : 0L));
        lastTimes.put(key, current);
    }

    @Override
    public void crash(Throwable throwable) {
        Log.e("CRASH", "start--------------------------------------------------------------");
        e(throwable);
        Log.e("CRASH", "end----------------------------------------------------------------");
    }

    @Override
    public void crash(String tombstoneFpn) {
        Log.e("CRASH", "start--------------------------------------------------------------");
        // The given string is logged under the caller's tag, not under "CRASH"; only the start and
        // end markers use that tag.
        Log.e(buildTag(), tombstoneFpn);
        Log.e("CRASH", "end----------------------------------------------------------------");
    }

    // Tag from the first caller frame outside the system and logger classes
    private String buildTag() {
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            if (!e.getClassName().startsWith("dalvik")
                    && !e.getClassName().startsWith("java")
                    && !e.getClassName().startsWith("android")
                    && e.getClassName().indexOf("Logger") < 0 && e.getClassName().indexOf(getClass().getSimpleName()) < 0) {
                String className = e.getClassName();
                return String.format("%s[%s:%s]", className.substring(className.lastIndexOf('.') + 1), e.getMethodName(), e.getLineNumber());
            }
        }
        return this.getClass().getSimpleName();
    }
}
