package com.welvotec.pocketbooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.ShadowLensCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowLensCamera.class)
public class BoothTest {
    @Test
    public void takesAFramedStripOfFourAndOpensTheViewer() throws Exception {
        Device.phone(false);
        Device.setting("PB_SHOT_DELAY", "OneSecond");
        Device.setting("PB_PHOTO_TONE", "PhotoToneBandW");
        ShadowLensCamera.putInFront(Device.jpeg(Color.WHITE, 320, 240), Device.jpeg(Color.RED, 320, 240),
                Device.jpeg(Color.BLACK, 320, 240), Device.jpeg(Color.GREEN, 320, 240));
        Booth booth = Device.booth();

        booth.findViewById(R.id.PhotoStartButton).performClick();
        assertTrue(!booth.findViewById(R.id.PrefsButton).isEnabled());
        Device.pass(6000);

        Intent viewer = shadowOf(booth).getNextStartedActivity();
        assertEquals(StripViewer.class.getName(), viewer.getComponent().getClassName());
        File dir = new File(Environment.getExternalStorageDirectory(), "PocketBooth");
        String[] names = dir.list();
        assertEquals(1, names.length);
        assertTrue(names[0].matches("\\d{14}\\.jpg"));
        Bitmap strip = BitmapFactory.decodeFile(new File(dir, names[0]).getPath());
        assertEquals(240, strip.getWidth());
        assertEquals(720, strip.getHeight());
        int[] slots = new int[4];
        for (int i = 0; i < 4; i++) {
            int pixel = strip.getPixel(120, 180 * i + 90);
            slots[i] = Color.red(pixel);
            assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 8);
            assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8);
        }
        assertTrue(slots[0] > slots[3] && slots[3] > slots[1] && slots[1] > slots[2]);
        assertTrue(Color.red(strip.getPixel(2, 360)) < 30);
        assertTrue(Color.red(strip.getPixel(120, 2)) < 30);
    }
}
