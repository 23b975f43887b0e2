/*
 * Ends the timed "Take picture" analytics event on the first call to run only. Later calls do
 * nothing.
 */
package com.welvotec.pocketbooth;

import com.flurry.android.FlurryAgent;

final class TakePictureEndRunnable implements Runnable {

    final TakePictureTask parent;

    private boolean ended;

    TakePictureEndRunnable(TakePictureTask parent) {
        this.parent = parent;
        this.ended = false;
    }

    @Override
    public final void run() {
        if(!this.ended) {
            FlurryAgent.endTimedEvent("Take picture");
            this.ended = true;
        }
    }
}
