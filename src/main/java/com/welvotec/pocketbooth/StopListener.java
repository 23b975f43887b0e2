/*
 * Callback that ProcessTask runs on the UI thread when a task finishes after a stop request.
 */
package com.welvotec.pocketbooth;

public interface StopListener {
    void onStopped();
}
