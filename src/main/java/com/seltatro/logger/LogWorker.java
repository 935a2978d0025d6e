/*
 * Defines a base for logging sinks that only requires name(); every message, crash and flush hook
 * is an empty no-op, so subclasses override just the calls they handle.
 */
package com.seltatro.logger;

public abstract class LogWorker {
    public abstract String name();

    public void d(String message) {
    }

    public void v(String message) {
    }

    public void v(String message, String parameters) {
    }

    public void e(Throwable throwable) {
    }

    public void e(String message, Throwable throwable) {
    }

    /**
     * Calling e with a String and a literal null is ambiguous between this overload and e(String,
     * Throwable), so such a call will not compile without a cast.
     */
    public void e(String api, String response) {
    }

    public void t(String key) {
    }

    public void crash(Throwable throwable) {
    }

    public void crash(String tombstoneFpn) {
    }

    public void flush() {

    }
}
