package com.welvotec.pocketbooth;

/**
 * Shot delays stored in preferences by constant name and parsed with valueOf.
 */
enum ShotDelay
{
  OneSecond,
  TwoSeconds,
  ThreeSeconds,
  FourSeconds,
  FiveSeconds
}
