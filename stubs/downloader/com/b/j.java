/*
 * Stand-in for a download library that can't be had here (see README, stubs/downloader):
 * only the members that MyApplication and VideoListAdapter call.
 */
package com.b;

/** Progress of one download. */
public final class j {
    /** Bytes written so far. */
    public final long a;

    j(long bytesWritten) {
        a = bytesWritten;
    }
}
