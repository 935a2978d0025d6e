/*
 * Checks two logging paths: a helper that binds the log-writing service and forwards saves to it,
 * and a static registry that fans each Logger call out to registered workers. The first test wires
 * Robolectric's bind so that connecting yields the real stub. It then expects only the saves made
 * after the main looper delivers the connection to land in log_0.txt. The second test registers a
 * recording worker, calls each level, and reads the Android log to check the tag put on a line.
 */
package com.seltatro.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void helperRunsTheProcessorAndSavesThroughIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created by hand and its binder is registered with the shadow application,
        // so bindService connects to this exact instance.
        LogProcessor service = Robolectric.buildService(LogProcessor.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LogProcessor.class), service.onBind(null));
        LogProcessorHelper helper = new LogProcessorHelper();

        helper.startLogging(app);
        // The service connection is delivered on the main looper, so this save runs before the
        // helper holds the binder and is expected to be dropped.
        helper.save("early", "dropped before the service is connected");
        shadowOf(Looper.getMainLooper()).idle();
        helper.save("Game", "started");
        helper.save("Menu", "saved state");

        // Run id 0 is the id the helper is expected to pass to run when it first starts logging.
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "log_0.txt").toPath()),
                StandardCharsets.UTF_8);
        assertEquals("Game: started\nMenu: saved state\n", log);
    }

    @Test
    public void workersGetEachCallUntilUnregisteredAndAndroidLinesAreTagged() {
        final List<String> calls = new ArrayList<>();
        Logger.register(new LogWorker() {
            public String name() { return "test"; }
            public void d(String message) { calls.add("d " + message); }
            public void v(String message) { calls.add("v " + message); }
            public void e(String message, Throwable t) { calls.add("e " + message); }
            public void t(String key) { calls.add("t " + key); }
            public void crash(Throwable t) { calls.add("crash " + t.getMessage()); }
        });

        Logger.d("one");
        Logger.v("two");
        Logger.e("three", new RuntimeException());
        Logger.t("four");
        Logger.crash(new RuntimeException("five"));
        // Workers are unregistered by the name they report, so the later call is expected not to
        // reach this one.
        Logger.unregister("test");
        Logger.d("six");

        assertEquals("[d one, v two, e three, t four, crash five]", calls.toString());
        List<String> tags = new ArrayList<>();
        // Only the line for "one" is inspected. Its tag is cut at the last colon, leaving the test
        // class and method in brackets, so whatever follows that colon goes unchecked.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            if (line.msg.equals("one")) {
                tags.add(line.tag.substring(0, line.tag.lastIndexOf(':')));
            }
        }
        assertEquals("[LoggingTest[workersGetEachCallUntilUnregisteredAndAndroidLinesAreTagged]", tags.toString());
    }
}
