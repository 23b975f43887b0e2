package com.welvotec.pocketbooth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.flurry.android.FlurryAgent;

import java.util.Timer;

/**
 * Splash screen for PocketBooth. This screen is the first one shown to the user when the application
 * is started. After 1.5 seconds a SplashTask is run to move on.
 */
public class Splash extends Activity {
    /**
     * The Timer used to end the splash screen after a fixed delay.
     */
    protected Timer splashTimer = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause keeps the task from firing while the screen is hidden. onResume()
        // starts a new timer, so the full delay restarts.
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        splashTimer = new Timer("StartBooth");
        // Created on the main thread, so it is bound to the main looper. SplashTask itself runs on
        // the Timer's thread.
        Handler h = new Handler();
        splashTimer.schedule(new SplashTask(this, h), 1500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PBApplication globalState = (PBApplication) this.getApplication();
        globalState.getAnalytics();
        FlurryAgent.onStartSession(this, Analytics.getApiKey());
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
