/*
 * Stand-in for a download library that can't be had here (see README, stubs/downloader):
 * only the members that MyApplication and VideoListAdapter call.
 */
package com.downloader;

/** A failed download. */
public final class Error {
}
