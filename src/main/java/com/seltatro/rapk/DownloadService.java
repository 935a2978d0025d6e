/*
 * Downloads and opens the installer for a companion package on demand. moreGame shows a spinner
 * and then does one of two things. If the package is installed, it launches it. If not, it
 * registers a receiver and starts this service, which deletes any leftover APK, enqueues a
 * Wi-Fi-only DownloadManager request and broadcasts the enqueue id. That receiver polls the
 * download's total size on a worker thread, then replaces the spinner with a horizontal progress
 * dialog; a second thread updates the dialog every 500 ms from the file's length. When
 * DownloadManager reports completion for the stored id, the service opens the installer on the
 * file and stops itself. Cancelling the progress dialog removes the download and broadcasts a
 * cancel action that makes the service drop its completion receiver.
 */
package com.seltatro.rapk;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

/**
 * A started service that handles one download per start command. downloadId is the only state
 * linking the enqueue in startDownload to the completion check in the receiver.
 */
public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Replaced on every start command and set to null by cancelReceiver. Null here means a later
     * completion is ignored and no installer opens.
     */
    private BroadcastReceiver downloadCompleteReceiver;
    private BroadcastReceiver cancelReceiver;
    /**
     * Assigned in startDownload; the completion receiver reads it, so it is set before the
     * enqueued download can complete.
     */
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; completion broadcasts carrying any other id are ignored.
     */
    private long downloadId;

    /**
     * Binding is not supported, so callers reach this service only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The previous receiver is unregistered before it is replaced, so at most one completion
        // receiver from this service is registered at a time.
        if (downloadCompleteReceiver != null)
            unregisterReceiver(downloadCompleteReceiver);
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // isOver is true when the row is gone or has failed. The installer therefore opens
                // only for a download that still exists and did not fail; for example, a download
                // removed by the cancel path has no row and is skipped.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId && !isOver(downloadManager, downloadId)) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is needed because the activity is started from a Service context,
                    // not from an Activity.
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This path must match the destination set in startDownload, because the
                    // installer is pointed at the file itself.
                    install.setDataAndType(Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ruulaitv_latest_moregame.apk")), "application/vnd.android.package-archive");
                    startActivity(install);
                    // Once the installer is shown the service stops; onDestroy then unregisters
                    // both receivers.
                    stopSelf();
                }
            }
        };
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        if (cancelReceiver != null)
            unregisterReceiver(cancelReceiver);
        // Only detaches the completion receiver. The download itself is removed by the dialog's
        // cancel listener in moreGame before that listener sends this broadcast.
        cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The null check prevents a second cancel broadcast from unregistering the same
                // receiver twice, which would throw IllegalArgumentException.
                if (downloadCompleteReceiver != null) {
                    unregisterReceiver(downloadCompleteReceiver);
                    downloadCompleteReceiver = null;
                }
            }
        };
        registerReceiver(cancelReceiver, new IntentFilter("CANCEL_DOWNLOAD_RUULAITV"));
        // Both receivers are registered before the download is enqueued, so a completion cannot
        // arrive before its listener exists.
        startDownload();
        // If the process is killed, the service is not recreated, so no second download is
        // enqueued on restart.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The cancel path can set the completion receiver to null, so each field is checked before
        // it is unregistered.
        if (downloadCompleteReceiver != null)
            unregisterReceiver(downloadCompleteReceiver);
        if (cancelReceiver != null)
            unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    /**
     * Enqueues the APK download and announces its id. The receiver registered by moreGame depends
     * on the START_DOWNLOAD action and the "enqueue" extra set here.
     */
    private void startDownload() {

        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ruulaitv_latest_moregame.apk");
        // Deleting a leftover copy means that file.length() in moreGame's progress thread measures
        // the new download, not the size of an old file.
        if (apk.exists())
            apk.delete();

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://downloads.example/apps/latest_moregame.apk"));
        request.setMimeType("application/vnd.android.package-archive");
        // On other networks the request stays queued, and the total-size poll in moreGame keeps
        // waiting until a size is known.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setAllowedOverRoaming(true);
        request.setTitle("示例游戏机");
        request.setDescription("正在下载示例游戏机");
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "ruulaitv_latest_moregame.apk");
        // The same id goes out below as the "enqueue" extra, which the UI side uses for querying,
        // polling and removing the download.
        downloadId = downloadManager.enqueue(request);
        Intent intent = new Intent();
        intent.setAction("START_DOWNLOAD_RUULAITV");
        intent.putExtra("enqueue", downloadId);
        // Received by the receiver that moreGame registered; that receiver builds all the progress
        // UI.
        sendBroadcast(intent);

    }

    /**
     * Returns the receiver the caller should keep and pass back on the next call; on the
     * installed-package path the argument is returned unchanged. If uiHandler is not null, it gets
     * what=0 when either dialog is shown, and what=1 when the spinner is cancelled or the progress
     * dialog is dismissed.
     */
    public static BroadcastReceiver moreGame(final Context context, final ProgressDialog fetchDialog, BroadcastReceiver downloadReceiver , final Handler uiHandler){
        fetchDialog.setTitle("正在获取");
        fetchDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        fetchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (uiHandler != null)
                    Message.obtain(uiHandler, 0).sendToTarget();
            }
        });
        fetchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uiHandler != null)
                    Message.obtain(uiHandler, 1).sendToTarget();
            }
        });
        Window window = fetchDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        fetchDialog.show();
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which sends
            // control to the download branch below.
            pm.getPackageInfo("com.seltatro.ruulaitv",PackageManager.GET_ACTIVITIES);
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.seltatro.ruulaitv"));
        } catch (PackageManager.NameNotFoundException e) {
            // The caller's previous receiver is unregistered, so only one START_DOWNLOAD listener
            // from this helper remains registered.
            if (downloadReceiver != null)
                context.unregisterReceiver(downloadReceiver);
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context receiverContext, final Intent intent) {
                    // onReceive runs on the main thread, so this Handler binds to the main looper
                    // and its callback can safely create and show dialogs.
                    Handler handler = new Handler(new Handler.Callback() {
                        ProgressDialog dialog;

                        @Override
                        public boolean handleMessage(Message msg) {
                            // what=0 carries the total size in bytes as a Long from the
                            // size-polling thread below.
                            if (msg.what == 0) {
                                final long length = (long) msg.obj;
                                dialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                                // Progress is counted in KB. For example, a 5,242,880-byte file
                                // gives a max of 5120; the int cast holds for sizes under about 2
                                // TiB.
                                dialog.setMax((int)(length / 1024));
                                dialog.setProgress(0);
                                // ProgressDialog fills the two placeholders with the current
                                // progress and the max, both in KB here.
                                dialog.setProgressNumberFormat("%1d KB/%2d KB");
                                dialog.setTitle("正在下载示例游戏机");
                                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        if (uiHandler != null)
                                            Message.obtain(uiHandler, 0).sendToTarget();
                                    }
                                });
                                // Removing the download deletes its row, so isOver turns true and
                                // both polling loops stop. The broadcast then makes the service
                                // ignore any completion.
                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        DownloadManager dm = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                                        dm.remove(intent.getLongExtra("enqueue", -1));
                                        Intent cancelIntent = new Intent();
                                        cancelIntent.setAction("CANCEL_DOWNLOAD_RUULAITV");
                                        context.sendBroadcast(cancelIntent);
                                    }
                                });
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (uiHandler != null)
                                            Message.obtain(uiHandler, 1).sendToTarget();
                                    }
                                });
                                Window window = dialog.getWindow();
                                WindowManager.LayoutParams lp = window.getAttributes();
                                lp.alpha = 0.9f;
                                window.setAttributes(lp);
                                dialog.show();
                                // Cancelling the spinner fires its cancel listener, so uiHandler
                                // gets what=1 here, right after the progress dialog's show
                                // listener sent what=0.
                                fetchDialog.cancel();
                                // what=1 converts a byte count to KB progress; what=2 dismisses
                                // the dialog, which fires onDismiss and sends what=1 to uiHandler.
                                final Handler handler = new Handler(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        if (msg.what == 1) {
                                            long size = (long) msg.obj;
                                            dialog.setProgress((int) (size / 1024));
                                        } else if (msg.what == 2) {
                                            dialog.dismiss();
                                        }
                                        return false;
                                    }
                                });
                                final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ruulaitv_latest_moregame.apk");
                                final DownloadManager dm = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        long size = 0;
                                        // Polls until the file reaches the total size or the
                                        // download disappears or fails; for example, with a length
                                        // of 5,242,880 the loop exits once file.length() reaches
                                        // that value. An interrupt only logs and the loop
                                        // continues.
                                        while (size < length && !isOver(dm, intent.getLongExtra("enqueue", -1))) {
                                            try {
                                                size = file.length();
                                                Message.obtain(handler, 1, size).sendToTarget();
                                                Thread.sleep(500);
                                            } catch (InterruptedException e1) {
                                                e1.printStackTrace();
                                            }
                                        }

                                        // Sent on every exit from the loop, so the dialog closes
                                        // after completion, cancellation or failure alike.
                                        Message.obtain(handler, 2).sendToTarget();

                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                            return false;
                        }
                    });
                    final DownloadManager manager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The total size reads -1 until DownloadManager knows it, so this loop
                            // re-queries every 100 ms until a real value appears.
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(intent.getLongExtra("enqueue", -1));
                            long size = -1;
                            while (size == -1) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // If the download was removed or failed, waiting stops and the
                                // spinner is cancelled, so it does not stay on screen.
                                if (isOver(manager, intent.getLongExtra("enqueue", -1))) {
                                    fetchDialog.cancel();
                                    return;
                                }
                                Cursor cursor = manager.query(query);
                                // An empty cursor leaves size at -1, and the loop tries again.
                                if (cursor.moveToFirst())
                                    size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                cursor.close();
                            }
                            // The Long size becomes msg.obj for the what=0 case above, which
                            // builds the progress dialog on the main thread.
                            Message.obtain(handler, 0, size).sendToTarget();
                        }
                    }).start();
                }
            };
            // Registered before the service starts, so the START_DOWNLOAD broadcast sent from
            // startDownload is not missed.
            context.registerReceiver(downloadReceiver, new IntentFilter("START_DOWNLOAD_RUULAITV"));
            context.startService(new Intent(context, DownloadService.class));
        }

        return downloadReceiver;
    }

    // a download that was removed or failed will never be complete
    private static boolean isOver(DownloadManager manager, long id) {
        // Pending, running, paused and successful downloads all return false. An id of -1 from a
        // missing extra matches no row and returns true.
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        boolean over = !cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED;
        cursor.close();
        return over;
    }
}
