/*
 * Robolectric tests of what the app reports to analytics, read back from log lines written under
 * the FlurryAgent tag. One test runs a whole three-shot strip with a pause and resume in the
 * middle, then counts sessions and timed events; the others check that a failing log call and a
 * failing image process are each reported once through onError without stopping the app or leaving
 * a timed event open.
 */
package com.welvotec.pocketbooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;

import com.welvotec.pocketbooth.camera.CameraFacing;
import com.welvotec.pocketbooth.camera.FixedCameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import stubs.ShadowLensCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowLensCamera.class)
public class AnalyticsTest {
    /**
     * Returns the messages under the FlurryAgent tag that start with prefix, in the order they
     * were logged; every assertion in these tests counts or inspects this list.
     */
    private static List<String> logged(String prefix) {
        return ShadowLog.getLogsForTag("FlurryAgent").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void sessionsAndTheEventsOfAStripAreLogged() throws Exception {
        Device.phone(false);
        Device.setting("PB_FRAME_FORMAT", "PhotoStripSize1x3");
        Device.setting("PB_SHOT_DELAY", "OneSecond");
        ShadowLensCamera.putInFront(Device.jpeg(Color.RED, 320, 240), Device.jpeg(Color.GREEN, 320, 240),
                Device.jpeg(Color.BLUE, 320, 240));
        // setup brings the activity to resumed, and window focus is then given as it is on a
        // device.
        ActivityController<Booth> controller = Robolectric.buildActivity(Booth.class).setup().windowFocusChanged(true);
        Booth booth = controller.get();
        Device.createSurface(booth);
        // Pausing, stopping and resuming starts a second session, which is why two session starts
        // and two ends are expected below; the surface is created again so the preview runs after
        // the resume.
        controller.pause().stop().restart().resume();
        Device.createSurface(booth);
        booth.findViewById(R.id.PhotoStartButton).performClick();
        // Waits until three pictures are taken and the processor has no current task, so every
        // timed event has ended, or gives up after 20 seconds.
        Device.passUntil(() -> booth.photoIndex == 3 && booth.app.imageProcessor.getCurrentTask() == null, 20000);
        controller.pause().stop();

        // One session from setup to the pause, a second from the resume to the final pause and
        // stop.
        assertEquals(2, logged("onStartSession Booth").size());
        assertEquals(2, logged("onEndSession Booth").size());
        List<String> started = logged("logEvent Application started");
        // The application start is logged once even though the activity had two sessions.
        assertEquals(1, started.size());
        assertTrue(started.get(0).contains("Package name=com.welvotec.pocketbooth"));
        assertTrue(started.get(0).contains("Version name=1.3.0"));
        assertTrue(started.get(0).contains("App label=PocketBooth"));
        assertTrue(logged("logEvent Camera opened").get(0).contains("Camera facing=CameraFacingBack"));
        assertTrue(logged("logEvent Camera opened").get(0).contains("Camera type=Gingerbread"));
        assertEquals(3, logged("logEvent Take picture").size());
        // Each picture is a timed event, so each Take picture log needs a matching endTimedEvent.
        assertTrue(logged("logEvent Take picture").get(0).endsWith(" timed"));
        assertEquals(3, logged("endTimedEvent Take picture").size());
        String process = logged("logEvent Process images").get(0);
        // The processing event carries the frame format setting among its parameters.
        assertTrue(process.contains("PB_FRAME_FORMAT=PhotoStripSize1x3") && process.endsWith(" timed"));
        assertEquals(1, logged("endTimedEvent Process images").size());
    }

    @Test
    public void aFailingLogCallIsReportedAndTheAppGoesOn() {
        Device.phone(false);
        Analytics analytics = ((PBApplication) RuntimeEnvironment.getApplication()).getAnalytics();
        // A null request makes the log call fail; createRequestRunnable returns null rather than
        // throwing, and the failure is reported once.
        assertNull(analytics.createRequestRunnable(null));
        assertEquals(1, logged("onError Log failed").size());
    }

    @Test
    public void aProcessingErrorIsReportedAndTheTimedEventStillEnds() {
        Device.phone(false);
        PBApplication app = (PBApplication) RuntimeEnvironment.getApplication();
        ImageProcessor processor = new ImageProcessor(app);
        // Three bytes cannot be decoded as an image, so process throws.
        processor.addImage(new PendingImage(new CachedJpeg(app, new byte[] {1, 2, 3}),
                FixedCameraInfo.createSymmetric(CameraFacing.CameraFacingBack, 0), 0));
        try {
            processor.process(new ProcessTask(processor));
            fail();
        } catch (RuntimeException expected) {
            // Both reports are checked after the throw, so the timed event ends even on failure.
            assertEquals(1, logged("onError processImages").size());
            assertEquals(1, logged("endTimedEvent Process images").size());
        }
    }
}
