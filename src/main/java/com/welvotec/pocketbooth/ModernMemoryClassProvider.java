/*
 * Reads the per-app memory class, in megabytes, from the system ActivityManager and logs it.
 * ImageProcessor uses this provider on Android 2.0 and later to choose between 4-byte and 2-byte
 * pixel formats.
 */
package com.welvotec.pocketbooth;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

final class ModernMemoryClassProvider extends MemoryClassProvider {

        public ModernMemoryClassProvider(Context context) {
            super.context = context;
        }

        @Override
        public final int getMemoryClass() {
            // The context comes from the constructor and must be non-null here.
            ActivityManager am = (ActivityManager) super.context.getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = am.getMemoryClass();
            Log.d(super.tag, "This device is in memory class " + memoryClass);
            return memoryClass;
        }
}
