package com.welvotec.pocketbooth;

import android.hardware.Camera;
import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Wraps camera parameters to query and set flash modes. create picks the variant for the running
 * SDK.
 */
public abstract class FlashController {
  public Camera.Parameters parameters;

  // Flash modes mapped to the values stored in the preferences.
  public static Map<FlashMode, String> modeNames = new HashMap<FlashMode, String>();

  static {
    modeNames.put(FlashMode.FLASH_MODE_AUTO,  "CameraFlashAuto");
    modeNames.put(FlashMode.FLASH_MODE_ON,    "CameraFlashOn");
    modeNames.put(FlashMode.FLASH_MODE_OFF,   "CameraFlashOff");
  }

  protected FlashController(Camera.Parameters parameters) {
    this.parameters = parameters;
  }

  /*
   * True if this platform supports flash
   */
  public abstract boolean hasFlashMode();

  /*
   * True if this flash mode is supported
   */
  public abstract boolean supportsFlashMode(FlashMode mode);

  /*
   * Applies this flash mode, or a supported fallback, to the parameters
   */
  public abstract void setFlashMode(FlashMode mode);


  public final List getSupportedModes() {
    Vector result = new Vector();
    // Keeps the enum's declaration order and lists only modes the subclass reports as supported.
    for (FlashMode mode : FlashMode.values()) {
      if (this.supportsFlashMode(mode)) {
        result.add(mode);
      }
    }
    return result;
  }

  public static FlashController create(Camera.Parameters params) {
    // Build.VERSION.SDK is a string. Below Eclair, the camera API has no flash methods.
    return Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR ?
      new LegacyFlashController(params) : new ModernFlashController(params);
  }
}
