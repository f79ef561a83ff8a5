/*
 * Stand-in for a download library that can't be had here (see README, stubs/downloader):
 * only the members that MyApplication and VideoListAdapter call.
 */
package com.downloader;

/** Download set-up, built as newBuilder().setDatabaseEnabled(enabled).build(). */
public final class PRDownloaderConfig {

    /**
     * Returns the config itself, not a separate Builder as the library does.
     */
    public static PRDownloaderConfig newBuilder() {
        return new PRDownloaderConfig();
    }

    /** Resuming from a database is not part of this stand-in: the switch is accepted and unused. */
    public PRDownloaderConfig setDatabaseEnabled(boolean databaseEnabled) {
        return this;
    }

    public PRDownloaderConfig build() {
        return this;
    }
}
