/*
 * Starts a timed analytics event that records the border color, film stock, frame format and photo
 * tone. It returns a ProcessImagesEndRunnable, which the caller must run to close that event.
 */
package com.welvotec.pocketbooth;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

final class ProcessImagesTask implements Callable {

    final Analytics analytics;
    private final PhotoSettings settings;

    ProcessImagesTask(Analytics analytics, PhotoSettings settings) {
        this.analytics = analytics;
        this.settings = settings;
    }

    @Override
    public final Object call() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("PB_FILM_BORDER_COLOR", settings.borderColor);
        params.put("PB_FILM_STOCK", settings.filmStock);
        params.put("PB_FRAME_FORMAT", settings.frameFormat);
        params.put("PB_PHOTO_TONE", settings.photoTone);
        // The true argument makes the event timed, so it stays open until endTimedEvent is called
        // with the same name.
        FlurryAgent.logEvent("Process images", params, true);
        return new ProcessImagesEndRunnable(this);
    }
}
