package com.welvotec.pocketbooth;

/**
 * Names which setting changed; passed as the argument when settings notify observers.
 */
enum SettingKey
{
  ImageCaptureDevicePosition,
  FlashMode,
  StripSize,
  FilmStock,
  FilmBorderColor,
  ShotDelay,
  PhotoTone,
  NumCameras
}
