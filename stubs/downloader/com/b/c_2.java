/*
 * Stand-in for a download library that can't be had here (see README, stubs/downloader):
 * only the members that MyApplication and VideoListAdapter call.
 */
package com.b;

/** Told on the main thread how a download ended. */
public interface c_2 {
    /** The file is whole. */
    void a();

    /** An HTTP error status or an I/O error; no part of the file stays. */
    void a(a_2 error);
}
