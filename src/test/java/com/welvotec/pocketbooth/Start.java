/*
 * Runs the app's start as a device would and saves each screen as a PNG. The launcher activity
 * comes from the manifest's launch intent, not from a class named in the test. Once that activity
 * has started its next one, that intent's component is built as the booth. The booth is then given
 * window focus and a preview surface, and drawn.
 */
package com.welvotec.pocketbooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: the launcher activity from the manifest, then the booth, with the
 * device's part done here (one back camera, mounted storage, the preview surface). Each screen is
 * written to target/screens. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Device.phone(false);

        Context context = RuntimeEnvironment.getApplication();
        // The package manager answers from the manifest's launcher entry, so renaming the launcher
        // needs no change here.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        screen(splash, "splash");

        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity below then
        // takes it.
        Device.passUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity booth = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().windowFocusChanged(true).get();
        // Device.createSurface takes a Booth, so the next activity must be one.
        Device.createSurface((Booth) booth);
        screen(booth, "booth");
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    static void screen(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor must already be laid out, as
        // setup does.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
