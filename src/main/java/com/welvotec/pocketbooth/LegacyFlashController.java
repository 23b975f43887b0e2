package com.welvotec.pocketbooth;

import android.hardware.Camera;

/**
 * Flash controller for camera APIs with no flash support: it reports no flash and no supported
 * modes. Setting a mode throws, so callers must check hasFlashMode first, as CameraStartTask does.
 */
final class LegacyFlashController extends FlashController {

  protected LegacyFlashController(Camera.Parameters params) {
    super(params);
  }

  @Override
  public final boolean hasFlashMode() {
    return false;
  }

  @Override
  public final boolean supportsFlashMode(FlashMode mode) {
    return false;
  }

  @Override
  public final void setFlashMode(FlashMode mode) {
    throw new UnsupportedOperationException(
      "SDK <= 4 (Android 1.6) API lacks flash mechanism.");
  }
}
