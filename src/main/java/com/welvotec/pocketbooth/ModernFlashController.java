/*
 * Flash controller for camera APIs that expose flash modes. It checks a requested mode against the
 * camera's supported list and writes the matching Camera.Parameters constant into the held
 * parameters. When the requested mode is unsupported, it walks a fixed chain of fallbacks first.
 * Nothing reaches the camera until the caller passes those parameters to setParameters.
 */
package com.welvotec.pocketbooth;

import android.hardware.Camera;

import java.util.List;

final class ModernFlashController extends FlashController {
  protected ModernFlashController(Camera.Parameters params) {
    super(params);
  }

  @Override
  public final boolean hasFlashMode() {
    // A null current flash mode means the camera offers no flash control.
    return this.parameters.getFlashMode() != null;
  }

  @Override
  public final boolean supportsFlashMode(FlashMode mode) {
    boolean result = false;
    List supportedFlashModes = this.parameters.getSupportedFlashModes();
    // With no supported list, only OFF counts as supported.
    if (supportedFlashModes == null) {
      return mode == FlashMode.FLASH_MODE_OFF;
    } else {
      switch (mode) {
        case FLASH_MODE_AUTO:
          result = supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO);
          break;
        case FLASH_MODE_ON:
          result = supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON);
          break;
        case FLASH_MODE_OFF:
          result = supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF);
          break;
        case FLASH_MODE_RED_EYE:
          result = supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_RED_EYE);
          break;
        case FLASH_MODE_TORCH:
          result = supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
          break;
        default:
          result = false;
      }
    }
    return result;
  }

  @Override
  public final void setFlashMode(FlashMode mode) {
    boolean done = false;
    // Each pass either accepts the mode or swaps in a fallback. AUTO falls back to ON or else OFF;
    // ON, RED_EYE and TORCH fall back through AUTO or ON; OFF falls back to UNDEFINED, which ends
    // the loop. E.g. with only "off" and "torch" supported, AUTO becomes OFF and the camera gets
    // "off".
    while (!done) {
      switch (mode) {
        case FLASH_MODE_AUTO:
          if (this.supportsFlashMode(FlashMode.FLASH_MODE_AUTO)) {
            done = true;
          } else if (this.supportsFlashMode(FlashMode.FLASH_MODE_ON)) {
            done = false;
            mode = FlashMode.FLASH_MODE_ON;
          } else {
            done = false;
            mode = FlashMode.FLASH_MODE_OFF;
          }
          break;
        case FLASH_MODE_ON:
          if (this.supportsFlashMode(FlashMode.FLASH_MODE_ON)) {
            done = true;
          } else {
            done = false;
            mode = FlashMode.FLASH_MODE_AUTO;
          }
          break;
        case FLASH_MODE_OFF:
          if (this.supportsFlashMode(FlashMode.FLASH_MODE_OFF)) {
            done = true;
          } else {
            done = false;
            // An unsupported OFF leaves no usable mode.
            mode = FlashMode.FLASH_MODE_UNDEFINED;
          }
          break;
        case FLASH_MODE_RED_EYE:
          if (this.supportsFlashMode(FlashMode.FLASH_MODE_RED_EYE)) {
            done = true;
          } else {
            done = false;
            mode = FlashMode.FLASH_MODE_AUTO;
          }
          break;
        case FLASH_MODE_TORCH:
          if (this.supportsFlashMode(FlashMode.FLASH_MODE_TORCH)) {
            done = true;
          } else {
            done = false;
            mode = FlashMode.FLASH_MODE_ON;
          }
          break;
        // UNDEFINED and any other value stop the loop without changing the parameters.
        default:
          done = true;
          mode = FlashMode.FLASH_MODE_UNDEFINED;
      }
    }

    switch (mode) {
      case FLASH_MODE_AUTO:
        this.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        break;
      case FLASH_MODE_ON:
        this.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        break;
      case FLASH_MODE_OFF:
        this.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        break;
      case FLASH_MODE_RED_EYE:
        this.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
        break;
      case FLASH_MODE_TORCH:
        this.parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        break;
      // For UNDEFINED the parameters keep whatever flash mode they already held.
      default:
      break;
    }
  }
}
