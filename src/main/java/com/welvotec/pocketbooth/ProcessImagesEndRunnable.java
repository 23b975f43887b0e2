/*
 * Ends the timed "Process images" analytics event on the first call to run only. Later calls do
 * nothing because the ended flag stays set.
 */
package com.welvotec.pocketbooth;

import com.flurry.android.FlurryAgent;

final class ProcessImagesEndRunnable implements Runnable {

    final ProcessImagesTask parent;

    private boolean ended;

    ProcessImagesEndRunnable(ProcessImagesTask parent) {
        this.parent = parent;
        this.ended = false;
    }

    @Override
    public final void run() {
        if(!this.ended) {
            FlurryAgent.endTimedEvent("Process images");
            this.ended = true;
        }
    }
}
