/*
 * Base for objects that report the device memory class in megabytes. Subclasses set context and
 * share the log tag.
 */
package com.welvotec.pocketbooth;

import android.content.Context;

public abstract class MemoryClassProvider {
    protected Context context;

    public final String tag = "PocketBooth";

    public abstract int getMemoryClass();
}
