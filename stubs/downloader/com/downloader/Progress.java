/*
 * Stand-in for a download library that can't be had here (see README, stubs/downloader):
 * only the members that MyApplication and VideoListAdapter call.
 */
package com.downloader;

/** Progress of one download. */
public final class Progress {
    /** Bytes written so far. */
    public final long currentBytes;

    /**
     * Carries no total size, unlike the library's Progress, which also has totalBytes.
     */
    Progress(long bytesWritten) {
        currentBytes = bytesWritten;
    }
}
