/*
 * Checks the settings screen and how the booth follows it. The booth opens the settings through an
 * intent, and the test builds PBSettings from that intent. It then checks the entries and
 * summaries shown, changes the photo format, resumes the booth and checks that its icon and photo
 * count follow. Other tests check that the flash list shrinks to the modes the camera supports,
 * and that the menu key fades an overlay whose button opens the settings.
 */
package com.welvotec.pocketbooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void theSettingsScreenShowsTheChoicesAndTheBoothFollowsThem() throws Exception {
        Device.phone(false);
        // windowFocusChanged(true) gives the booth window focus as on a device.
        ActivityController<Booth> controller = Robolectric.buildActivity(Booth.class).setup().windowFocusChanged(true);
        Booth booth = controller.get();
        Camera camera = ((BoothCameraView) booth.findViewById(R.id.CameraView)).getCamera().getCamera();
        // The supported flash modes are set on the camera parameters before the surface is
        // created, and the settings list below offers only these two.
        camera.getParameters().set("flash-mode-values", "auto,off");
        Device.createSurface(booth);

        booth.findViewById(R.id.PrefsButton).performClick();
        Intent open = shadowOf(booth).getNextStartedActivity();
        // The booth is paused and stopped as it would be behind the settings screen, so the later
        // restart runs its resume path.
        controller.pause().stop();
        PBSettings settings = Robolectric.buildActivity(PBSettings.class, open).setup().get();
        PreferenceScreen root = settings.getPreferenceScreen();
        // With only the back camera, the capture position preference is left off the screen.
        assertNull(root.findPreference("PB_IMAGE_CAPTURE_DEVICE_POSITION"));
        ListPreference flash = (ListPreference) root.findPreference("PB_FLASH_CONFIGURATION");
        // Only the two modes from flash-mode-values appear, in that order.
        assertArrayEquals(new CharSequence[] {"CameraFlashAuto", "CameraFlashOff"}, flash.getEntryValues());
        assertEquals("Auto", flash.getSummary().toString());
        ListPreference format = (ListPreference) root.findPreference("PB_FRAME_FORMAT");
        // Four photos is the format summary before any choice is made.
        assertEquals("Four photos", format.getSummary().toString());
        assertEquals("Version 1.3.0", ((TextView) settings.findViewById(R.id.SettingsPBVersion)).getText().toString());
        // The visit button opens a view intent on the url_welvotec string.
        settings.findViewById(R.id.BtnVisitWelvoTec).performClick();
        Intent link = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(settings.getString(R.string.url_welvotec)), link.getData());

        format.setValue("PhotoStripSize1x3");
        // The summary change is only seen after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Three photos", format.getSummary().toString());

        // Restarting and resuming the booth, then creating its surface again, makes it pick up the
        // new format.
        controller.restart().resume();
        Device.createSurface(booth);
        assertEquals(R.drawable.pictype_threephotos, shadowOf(((ImageView) booth.findViewById(R.id.BoothConsolePicType))
                .getDrawable()).getCreatedFromResId());
        booth.findViewById(R.id.PhotoStartButton).performClick();
        // Three photos per strip after the format change.
        assertEquals(3, booth.photoCount);
    }

    /** The flash entries that the settings screen offers when the camera supports these modes. */
    private static String flashEntries(FlashMode... supported) {
        Device.phone(false);
        // The flash modes go straight into AppSettings, so no camera parameters are involved here.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setFlashModes(Arrays.asList(supported));
        PBSettings settings = Robolectric.buildActivity(PBSettings.class).setup().get();
        ListPreference flash = (ListPreference) settings.getPreferenceScreen().findPreference("PB_FLASH_CONFIGURATION");
        // "none" means the preference was removed from the screen.
        return flash == null ? "none" : Arrays.toString(flash.getEntries());
    }

    @Test
    public void theFlashListKeepsOnlySupportedModesAndGoesWithOneLeft() {
        // Torch is not offered even when supported, and the order stays Auto, On, Off.
        assertEquals("[Auto, On, Off]", flashEntries(FlashMode.FLASH_MODE_AUTO, FlashMode.FLASH_MODE_ON,
                FlashMode.FLASH_MODE_OFF, FlashMode.FLASH_MODE_TORCH));
        assertEquals("[On, Off]", flashEntries(FlashMode.FLASH_MODE_ON, FlashMode.FLASH_MODE_OFF));
        // With only Off left there is no choice, so the preference is removed.
        assertEquals("none", flashEntries(FlashMode.FLASH_MODE_OFF));
    }

    private static void key(Booth booth, int keyCode) throws Exception {
        booth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        booth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // The pass of 300 lets the overlay's fade finish before a test checks visibility.
        Device.pass(300);
    }

    @Test
    public void theMenuKeyFadesTheOverlayInAndOutAndItsButtonOpensTheSettings() throws Exception {
        Device.phone(false);
        Booth booth = Device.booth();
        Device.createSurface(booth);
        View menu = booth.findViewById(R.id.MenuLayout);

        // The first menu press shows the overlay and the second hides it.
        key(booth, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, menu.getVisibility());
        key(booth, KeyEvent.KEYCODE_MENU);
        assertEquals(View.GONE, menu.getVisibility());
        key(booth, KeyEvent.KEYCODE_MENU);
        // Back hides an open overlay.
        key(booth, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, menu.getVisibility());
        key(booth, KeyEvent.KEYCODE_MENU);
        // A tap on the overlay itself also hides it.
        menu.performClick();
        Device.pass(300);
        assertEquals(View.GONE, menu.getVisibility());

        key(booth, KeyEvent.KEYCODE_MENU);
        // The menu button inside the open overlay starts PBSettings.
        booth.findViewById(R.id.MenuButton).performClick();
        assertEquals(PBSettings.class.getName(), shadowOf(booth).getNextStartedActivity().getComponent().getClassName());
    }
}
