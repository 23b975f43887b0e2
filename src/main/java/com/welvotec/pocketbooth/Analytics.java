package com.welvotec.pocketbooth;

import android.content.Context;
import android.os.Build;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.welvotec.pocketbooth.camera.CameraFacing;
import com.welvotec.pocketbooth.camera.CameraSession;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * This class provides a simple interface class for logging events through the Flurry API. All
 * of the methods in this class report a failure to Flurry but otherwise recover smoothly if the
 * logging call fails. This keeps logging from crashing the application.
 */
public class Analytics {
    /**
     * true when the Flurry object has been constructed, false otherwise.
     */
    boolean initialized = false;

    /**
     * Safely execute a callable. If the callable fails, this will be reported to the Flurry API,
     * but the caller will continue to process.
     *
     * @param callable a Callable to perform. The call() declaration can throw safely.
     * @return the result of the callable, or null if it failed.
     */
    private static Object safeCall(final Callable callable) {
        Object result;
        try {
            result = callable.call();
        } catch (Throwable t) {
            FlurryAgent.onError("Log failed", "safeRun() failed to successfully perform a"
                    + " logging event.", Analytics.class.getName());
            result = null;
        }

        return result;
    }

    /**
     * Return the API key for a debuggable or a release build.
     *
     * @return the proper value for this build. Never null on success.
     */
    public static String getApiKey() {
        // Relies on PBApplication.onCreate() having set the instance and the debuggable flag. The
        // flag picks between the two keys.
        return PBApplication.getInstance().isDebuggable() ? "YOUR_FLURRY_DEBUG_API_KEY"
                : "YOUR_FLURRY_API_KEY";
    }

    /**
     * Build a map describing the device.
     */
    static Map getCommonParams() {
        // Arguments alternate as label, then value, each value taken from Build.
        return ImmutableMap.of("Device model", Build.MODEL, "Device manufacturer", Build.MANUFACTURER, "Device product",
                Build.PRODUCT);
    }

    /**
     * Create a logged runnable for the given PhotoSettings object.
     *
     * @param settings the PhotoSettings object that provides the event information.
     * @return the Runnable, or null if creating it failed. It is up to the caller to call
     *         {@link Runnable#run()}.
     */
    public final Runnable createLoggedRunnable(final PhotoSettings settings) {
        // The cast happens after safeCall returns, so a task whose call() returns something other
        // than a Runnable throws here uncaught.
        return (Runnable) safeCall(new ProcessImagesTask(this, settings));
    }

    /**
     * Create a logged runnable for the given CameraSession object.
     *
     * @param session the CameraSession object that provides the event information.
     * @return the Runnable, or null if creating it failed. It is up to the caller to call
     *         {@link Runnable#run()}.
     */
    public final Runnable createRequestRunnable(final CameraSession session) {
        // Same rule: TakePictureTask's call() must return a Runnable or null.
        return (Runnable) safeCall(new TakePictureTask(this, session));
    }

    /**
     * Initialize the FlurryAgent class now that we actually have a context.
     *
     * @param context the Context object to pass to the Flurry API.
     */
    public final void startSession(Context context) {
        // The result is ignored. A failure is reported only through FlurryAgent.onError.
        safeCall(new StartupTask(this, context));
    }

    /**
     * Log a camera opened event.
     *
     * @param id an identifier for the camera used.
     * @param facing the CameraFacing position of the camera.
     * @param value an optional value reported with the event.
     */
    public final void logCameraOpened(final String id, final CameraFacing facing,
                               final Optional value) {
        // Argument order differs from the parameter order: value, facing, then id.
        safeCall(new CameraOpenedTask(this, value, facing, id));
    }

    /**
     * Safely run a CameraFfcMissingTask.
     */
    public final void logCameraIdParamFailure() {
        // Runs CameraFfcMissingTask through safeCall, so any failure is swallowed.
        safeCall(new CameraFfcMissingTask(this));
    }
}
