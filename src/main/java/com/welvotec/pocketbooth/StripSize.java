package com.welvotec.pocketbooth;

/**
 * Strip formats derived from the stored frame format string in AppSettings.
 */
enum StripSize
{
  PhotoStripSize1x3,
  PhotoStripSize1x4
}
