/*
 * Stand-in for a download library that can't be had here (see README, stubs/downloader):
 * only the members that MyApplication and VideoListAdapter call.
 */
package com.b;

/** Told on the main thread after each block that is written. */
public interface e_2 {
    void a(j progress);
}
