/*
 * Writes a per-run text log from a bound service. Calling run(runId) points the shared log field
 * at log_<runId>.txt in the files dir and truncates that file. Each later write call appends one
 * "tag: message" line to the same file.
 */
package com.seltatro.logger;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

// The service LogProcessorHelper binds: each run's log is a file under the app's files dir.
public class LogProcessor extends Service {
    private File log;

    private final ILogProcessor.Stub binder = new ILogProcessor.Stub() {
        @Override
        public void run(int runId) {
            log = new File(getFilesDir(), "log_" + runId + ".txt");
            // Opening with append false and an empty string wipes any earlier log kept under the
            // same run id.
            append("", false);
        }

        @Override
        public void write(String tag, String message) {
            append(tag + ": " + message + "\n", true);
        }
    };

    private void append(String line, boolean append) {
        try (FileWriter writer = new FileWriter(log, append)) {
            writer.write(line);
        } catch (IOException e) {
            Logger.e("log processor write failed", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
