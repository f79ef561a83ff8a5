/*
 * Stand-in for a download library that can't be had here (see README, stubs/downloader):
 * only the members that MyApplication and VideoListAdapter call.
 */
package com.downloader;

/** Told on the main thread how a download ended. */
public interface OnDownloadListener {
    /** The file is whole. */
    void onDownloadComplete();

    /** An HTTP error status or an I/O error; no part of the file stays. */
    void onError(Error error);
}
