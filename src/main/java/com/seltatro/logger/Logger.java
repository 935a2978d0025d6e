/*
 * Static registry that fans out each log call to every registered LogWorker, in registration
 * order. Loading the class registers a Log4Android worker named "Android", so output reaches the
 * system log without further setup.
 */
package com.seltatro.logger;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
    private final static List<LogWorker> workers = new ArrayList<LogWorker>();

    /**
     * Duplicates are allowed: a worker registered twice gets every message twice, and unregister
     * with that worker removes only one copy.
     */
    public static void register(LogWorker worker) {
        workers.add(worker);
    }

    public static void unregister(LogWorker worker) {
        workers.remove(worker);
    }

    public static void unregister(String name) {
        // Walking from the end lets removal happen without skipping the element after a removed
        // one. Every worker with a matching name is removed, and a null name throws
        // NullPointerException.
        for (int i = workers.size() - 1; 0 <= i; i--) {
            if (name.equals(workers.get(i).name())) {
                workers.remove(i);
            }
        }
    }

    public static void d(String message) {
        for (LogWorker log : workers) {
            log.d(message);
        }
    }

    public static void e(Throwable t) {
        for (LogWorker log : workers) {
            log.e(t);
        }
    }

    public static void e(String message, Throwable t) {
        for (LogWorker log : workers) {
            log.e(message, t);
        }
    }

    public static void e(String api, String response) {
        for (LogWorker log : workers) {
            log.e(api, response);
        }
    }

    public static void v(String message) {
        for (LogWorker log : workers) {
            log.v(message);
        }
    }

    public static void v(String message, String parameters) {
        for (LogWorker log : workers) {
            log.v(message, parameters);
        }
    }

    public static void t(String key) {
        for (LogWorker log : workers) {
            log.t(key);
        }
    }

    public static void flush() {
        for (LogWorker log : workers) {
            log.flush();
        }
    }

    public static void crash(Throwable t) {
        for (LogWorker log : workers) {
            log.crash(t);
        }
    }

    public static void crash(String tombstoneFpn) {
        for (LogWorker log : workers) {
            log.crash(tombstoneFpn);
        }
    }

    static {
        register(new Log4Android("Android"));
    }
}
