/*
 * Callback that ProcessTask runs when processing finishes with no stop requested.
 */
package com.welvotec.pocketbooth;

public interface DoneListener {
    void onDone();
}
