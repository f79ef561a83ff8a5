/*
 * Stand-in for a download library that can't be had here (see README, stubs/downloader):
 * only the members that MyApplication and VideoListAdapter call.
 */
package com.b;

/** Download set-up, built as h.f().a(databaseEnabled).a(). */
public final class h {

    public static h f() {
        return new h();
    }

    /** Resuming from a database is not part of this stand-in: the switch is accepted and unused. */
    public h a(boolean databaseEnabled) {
        return this;
    }

    public h a() {
        return this;
    }
}
