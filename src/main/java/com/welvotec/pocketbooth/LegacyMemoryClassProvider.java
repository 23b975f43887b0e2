/*
 * Reports a fixed memory class of 16 without asking the system. ImageProcessor picks this provider
 * below Android 2.0, so those devices render in RGB_565.
 */
package com.welvotec.pocketbooth;

import android.content.Context;
import android.util.Log;

final class LegacyMemoryClassProvider extends MemoryClassProvider {

    public LegacyMemoryClassProvider(Context context) {
        super.context = context;
    }

    @Override
    public final int getMemoryClass() {
        Log.d(super.tag, "Pre-Android 2.0 device; assuming memory class 16");
        return 16;
    }
}
