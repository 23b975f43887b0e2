/*
 * Timer task that posts LaunchBoothRunnable to the given handler, so the activity switch runs on
 * that handler's thread and not on the timer thread.
 */
package com.welvotec.pocketbooth;

import android.os.Handler;

import java.util.TimerTask;

final class SplashTask extends TimerTask {
	final Splash splash;

	private final Handler handler;
	
	SplashTask(Splash splash, Handler handler) {
		this.splash = splash;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		this.handler.post(new LaunchBoothRunnable(this));
	}
}
