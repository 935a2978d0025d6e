/*
 * Binds to the LogProcessor service and forwards tagged messages to it through its ILogProcessor
 * binder interface. startLogging must come first. Once onServiceConnected arrives, the processor
 * is started with runId, and save writes through to it until the service disconnects.
 */
package com.seltatro.logger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class LogProcessorHelper implements ServiceConnection {
    private static final String TAG = LogProcessorHelper.class.getSimpleName();
    boolean running;
    int runId = 0;
    ILogProcessor processor;


    public void startLogging(Context context) {
        // BIND_AUTO_CREATE creates the service if needed; the connection arrives later through
        // onServiceConnected, not during this call.
        context.bindService(new Intent(context, LogProcessor.class), this, Context.BIND_AUTO_CREATE);
        running = true;
    }

    public void stopLogging(Context context) {
        context.unbindService(this);
        running = false;
        if (running) {
            Log.d("Logger", "mServiceRunning is still TRUE");
        }
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i(TAG, "onServiceConnected");
        processor = ILogProcessor.Stub.asInterface(service);
        try {
            // runId is 0 unless it is set before the connection arrives.
            processor.run(runId);
            running = true;
        } catch (RemoteException ex) {
            Log.e("Logger", "Could not start logging");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "onServiceDisconnected");
        processor = null;
    }

    public void save(String tag, String message) {
        Log.d(TAG,"save");
        // Messages saved before the connection is made, or after it drops, are discarded apart
        // from the debug line above.
        if (processor != null) {
            try {
                processor.write(tag, message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
