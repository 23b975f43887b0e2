/*
 * Keeps the app's preferences behind one shared AppSettings object and turns stored strings into
 * the camera facing, flash mode, strip size and shot delay enums. Every getter reads the default
 * SharedPreferences afresh and falls back to a fixed value when the string is missing or
 * unmatched. Both setters mark the object changed and notify Observable observers with a
 * SettingKey. The camera setter does so only when the stored value really changes. The flash mode
 * list lives in memory only.
 */
package com.welvotec.pocketbooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvotec.pocketbooth.camera.CameraFacing;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public final class AppSettings
  extends Observable
{


  //~ Static fields/initializers ----------------------------------------------

  private static AppSettings instance = null;


  //~ Instance fields ---------------------------------------------------------

  public List                 flashModes = new LinkedList();
  /**
   * Default SharedPreferences of the application context, filled once in the constructor.
   */
  SharedPreferences prefs;
  Context           context;


  //~ Constructors ------------------------------------------------------------

  private AppSettings(Context context) {
    this.context = context;
    // With readAgain false, the XML defaults are written only if they were never applied before,
    // so user choices are kept.
    PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }


  //~ Methods -----------------------------------------------------------------

  public static AppSettings getInstance(Context context) {
    // Only the first call builds the object; the context passed to later calls is ignored.
    if (instance == null) {
      // The application context is kept rather than the caller's, so the singleton does not hold
      // on to an activity.
      instance = new AppSettings(context.getApplicationContext());
    }
    return instance;
  }

  public final CameraFacing getCameraPosition()
  {
    String devicePos = this.prefs.getString("PB_IMAGE_CAPTURE_DEVICE_POSITION",
                                       "ImageCaptureDeviceBack");

    // Any value other than the exact front string, including the default, yields the back camera.
    return devicePos.equals("ImageCaptureDeviceFront") ?
      CameraFacing.CameraFacingFront
      : CameraFacing.CameraFacingBack;
  }

  public final void setCameraPosition(CameraFacing position)
  {
    String oldValue =
      this.prefs.getString(
        "PB_IMAGE_CAPTURE_DEVICE_POSITION",
        "ImageCaptureDeviceBack");
    SharedPreferences.Editor prefsEditor = this.prefs.edit();

    String newValue =
      position == CameraFacing.CameraFacingFront ?
        "ImageCaptureDeviceFront"
        : "ImageCaptureDeviceBack";

    // Setting the same facing twice writes nothing and fires no event.
    if (!newValue.equals(oldValue))
    {
      prefsEditor.putString("PB_IMAGE_CAPTURE_DEVICE_POSITION", newValue);
      // commit writes synchronously, so observers notified next already read the new value.
      prefsEditor.commit();

      // Observable ignores notifyObservers unless setChanged was called first.
      this.setChanged();
      this.notifyObservers(SettingKey.ImageCaptureDevicePosition);
    }
  }

  public final void setFlashModes(List flashModes)
  {
    this.setChanged();
    this.flashModes = flashModes;
    this.notifyObservers(SettingKey.NumCameras);
  }

  public final FlashMode getFlashMode()
  {
    final String storedMode = this.prefs.getString("PB_FLASH_CONFIGURATION", null);

    FlashMode result = FlashMode.FLASH_MODE_AUTO;
    if (storedMode != null) {
      // Reverse lookup of the stored string, e.g. "CameraFlashOff" gives FLASH_MODE_OFF; an
      // unmatched string leaves FLASH_MODE_AUTO.
      for (Map.Entry<FlashMode, String> entry : FlashController.modeNames.entrySet()) {
        if (entry.getValue().equals(storedMode)) {
          result = entry.getKey();
          break;
        }
      }
    }
    return result;
  }

  public final StripSize getFrameFormat()
  {
    String frameFormatStr = this.prefs.getString(
      "PB_FRAME_FORMAT",
      this.context.getResources().getStringArray(
        R.array.pref_entryvalues_PB_FRAME_FORMAT)[0]);

    // Only the exact string "PhotoStripSize1x3" gives the 1x3 strip; anything else gives 1x4.
    return frameFormatStr.equals("PhotoStripSize1x3") ?
      StripSize.PhotoStripSize1x3
      : StripSize.PhotoStripSize1x4;

  }

  public final ShotDelay getShotDelay()
  {
    String intervalStr = this.prefs.getString(
      "PB_SHOT_DELAY",
      this.context.getResources().getStringArray(
        R.array.pref_entryvalues_PB_FILM_STOCK)[0]);

    ShotDelay result = ShotDelay.TwoSeconds;
    try {
      // valueOf needs the exact constant name, e.g. "ThreeSeconds".
      result = ShotDelay.valueOf(intervalStr);
    } catch (IllegalArgumentException e) {
      // unknown value: keep the default delay
    }
    return result;
  }

  public final List getFlashModes()
  {
    return this.flashModes;
  }
}
