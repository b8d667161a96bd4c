/*
 * Callback through which a progress bar reports that its segment, identified by index, has
 * finished.
 */
package com.brinetia.viewer;

public interface SegmentFinishedListener {
    void onSegmentFinished(int index);
}
