/*
 * Tests the more-games flow, reached from the starter button and from the in-game menu. When the
 * other app is installed, the button launches it and starts no service. Otherwise it starts
 * DownloadService, which enqueues a DownloadManager request for the APK and broadcasts its id,
 * after which background threads poll the download and post to the main looper. The helpers here
 * run that service, wait for the progress dialog by idling the looper, and wait for the polling
 * threads to end. Tests then set the request's size and status through Robolectric's shadow and
 * check dialogs, broadcasts and the install intent.
 */
package com.seltatro.rapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.seltatro.fc.FCRetroActivity;
import com.seltatro.fc.StarterActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's DownloadManager shadow records requests, so tests look a request up by the
     * broadcast id and change its size or status.
     */
    private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    private Intent pressMore() {
        StarterActivity starter = Robolectric.setupActivity(StarterActivity.class);
        starter.findViewById(R.id.btn_starter_more).performClick();
        // Returns null when the press launched an activity instead of starting a service.
        return shadowOf(app).getNextStartedService();
    }

    private long runDownloadService(Intent started) {
        // startCommand(0, 1) passes no flags and start id 1. The first broadcast is expected to
        // carry the enqueued id in its enqueue extra; -1 comes back if that extra is missing.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        return shadowOf(app).getBroadcastIntents().get(0).getLongExtra("enqueue", -1);
    }

    @Test
    public void moreLaunchesTheInstalledRuulaiTVApp() {
        ComponentName launcher = new ComponentName("com.seltatro.ruulaitv", "com.seltatro.ruulaitv.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);

        assertNull(pressMore());
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
    }

    private ProgressDialog waitForProgress() throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, idling the main looper each round so
        // a dialog posted from a background thread gets shown. It returns the dialog only once the
        // showing one is a ProgressDialog with the expected title, and null otherwise.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && ShadowDialog.getLatestDialog().isShowing()
                    && "正在下载示例游戏机".equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle())) {
                return (ProgressDialog) ShadowDialog.getLatestDialog();
            }
        }
        return null;
    }

    // the download's polling threads have ended, and what they posted has run
    private static boolean pollingEnded() throws InterruptedException {
        // Checks every 200 ms for up to 30 rounds, about six seconds, whether any live thread has
        // a frame in a class named with the DownloadService name plus '$'. The looper is idled
        // each round, so whatever those threads posted has run by the time true is returned.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(200);
            boolean polling = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
                for (StackTraceElement frame : stack)
                    polling |= frame.getClassName().startsWith(DownloadService.class.getName() + "$");
            shadowOf(Looper.getMainLooper()).idle();
            if (!polling)
                return true;
        }
        return false;
    }

    private File apk() {
        // The fixed APK path that the request must target and that the install intent must open.
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ruulaitv_latest_moregame.apk");
    }

    @Test
    public void moreDownloadsTheAppOverHttpsIntoItsOwnFilesShowsProgressAndCanBeCancelled() throws Exception {
        Intent started = pressMore();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());

        long id = runDownloadService(started);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
        assertEquals("https", shadowOf(request).getUri().getScheme());
        assertEquals(apk().getPath(), shadowOf(request).getDestination().getPath());
        // A total of 4096 bytes gives a dialog max of 4, so progress is expected in kilobytes:
        // 4096 / 1024 = 4.
        shadowOf(request).setTotalSize(4096);
        ProgressDialog progress = waitForProgress();
        assertEquals(4, progress.getMax());

        // Cancelling is expected to remove the request, to send a cancel broadcast as the second
        // broadcast after the enqueue one, and to end polling.
        progress.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertEquals("CANCEL_DOWNLOAD_RUULAITV", shadowOf(app).getBroadcastIntents().get(1).getAction());
        assertTrue(pollingEnded());
    }

    @Test
    public void aFailedDownloadClosesItsProgressAndIsNotOfferedForInstall() throws Exception {
        long id = runDownloadService(pressMore());
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        shadowOf(request).setTotalSize(4096);
        ProgressDialog progress = waitForProgress();

        // Marking the request failed must end polling and dismiss the dialog on its own, before
        // any completion broadcast arrives.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        assertTrue(pollingEnded());
        assertFalse(progress.isShowing());

        // A completion broadcast for the failed id must then not start an install.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDownloadRemovedBeforeItsSizeIsKnownClosesTheFetchDialog() throws Exception {
        Intent started = pressMore();
        // The dialog shown by the press itself, before the service has run.
        Dialog fetching = ShadowDialog.getLatestDialog();
        assertTrue(fetching.isShowing());

        // Removing the request before any total size is set is expected to end polling and close
        // that dialog.
        downloads.remove(runDownloadService(started));
        assertTrue(pollingEnded());
        assertFalse(fetching.isShowing());
    }

    @Test
    public void aCompletedDownloadAsksToInstallTheApk() {
        long id = runDownloadService(pressMore());
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // A completion for a different id (id + 1) must be ignored. Only the matching id leads to
        // a VIEW intent for the APK with the package-archive MIME type.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk().getPath(), install.getData().getPath());
    }

    @Test
    public void theGameMenusMoreGamesRunsTheSameWay() {
        FCRetroActivity screen = Robolectric.setupActivity(FCRetroActivity.class);
        // Back opens the game menu and item 4 is more games. Like the other menu items, its action
        // runs only once the window regains focus, which onWindowFocusChanged simulates.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(4);
        screen.onWindowFocusChanged(true);

        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
