/*
 * Callbacks through which camera start-up reports failure or readiness, plus preview start and
 * stop.
 */
package com.welvotec.pocketbooth;

public interface CameraStateListener
{


  //~ Methods -----------------------------------------------------------------

  void onCameraFailed();
  void onCameraReady();
  void onPreviewStarted();
  void onPreviewStopped();
}
