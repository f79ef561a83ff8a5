/*
 * Stand-in for a download library that can't be had here (see README, stubs/downloader):
 * only the members that MyApplication and VideoListAdapter call.
 */
package com.downloader;

/** Told on the main thread after each block that is written. */
public interface OnProgressListener {
    void onProgress(Progress progress);
}
