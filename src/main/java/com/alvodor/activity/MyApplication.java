/*
 * Sets up the PRDownloader library once when the app process starts, with its download database
 * enabled.
 */
package com.alvodor.activity;

import android.app.Application;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PRDownloader.initialize(this, PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build());
    }
}
