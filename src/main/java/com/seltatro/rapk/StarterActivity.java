/*
 * Base launcher screen whose subclass decides whether a game is in progress, starts or resumes it,
 * and whose second button opens a dark progress dialog handed to DownloadService.moreGame.
 * onButton routes clicks by view id, and analytics sessions are paired in onResume and onPause.
 */
package com.seltatro.rapk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

public abstract class StarterActivity extends Activity {

    private ProgressDialog fatching;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starter);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM);
        // Checked only at creation, so the button image won't change if the state changes while
        // this screen stays alive.
        if (isStarted())
            ((ImageButton) findViewById(R.id.btn_starter_start)).setImageResource(R.drawable.btn_selector_continue);
    }

    @Override
    protected void onDestroy() {
        if (receiver != null)
            unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A dialog still showing from the more-games button is cancelled on returning here.
        if (fatching != null && fatching.isShowing())
            fatching.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void onButton(View view) {
        if (view.getId() == R.id.btn_starter_start) {
            // Re-checked at click time, independent of the image chosen in onCreate.
            if (isStarted())
                resumeGame();
            else
                startGame();
        } else if (view.getId() == R.id.btn_starter_more) {
            fatching = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            // The previous receiver is passed in, and the returned one replaces it, so onDestroy
            // unregisters only the latest.
            receiver = DownloadService.moreGame(this, fatching, receiver, null);
        }
    }

    protected abstract boolean isStarted();

    protected abstract void resumeGame();

    protected abstract void startGame();
}
