/*
 * Runs on the splash handler's thread: starts the Booth activity, then finishes the splash so it
 * is not left on the back stack.
 */
package com.welvotec.pocketbooth;

import android.content.Intent;

final class LaunchBoothRunnable implements Runnable {
	final SplashTask task;

	LaunchBoothRunnable(SplashTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		Intent intent = new Intent();
		
		intent.setClass(task.splash, Booth.class);
		task.splash.startActivity(intent);
		task.splash.finish();
	}
}
