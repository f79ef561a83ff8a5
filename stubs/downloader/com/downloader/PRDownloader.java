/*
 * Stand-in for a download library that can't be had here (see README, stubs/downloader):
 * only the members that MyApplication and VideoListAdapter call.
 */
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Entry point: set-up once per process, then one request per file. A request reads its URL over
 * HTTP on its own thread, writes dirPath/fileName and reports on the main thread.
 */
public final class PRDownloader {

    /** Nothing to keep: this stand-in has no database and needs no context to download. */
    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static Request download(String url, String dirPath, String fileName) {
        return new Request(url, dirPath, fileName);
    }

    public static final class Request {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private OnProgressListener progressListener;

        Request(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /** Builds the request. */
        public Request build() {
            // Returns the same object, whereas the library's build() turns its builder into a
            // separate DownloadRequest.
            return this;
        }

        public Request setOnProgressListener(OnProgressListener listener) {
            progressListener = listener;
            return this;
        }

        /** Starts the download. A failure leaves no part-written file under fileName. */
        public void start(final OnDownloadListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            // Each call starts its own thread, with no queue, pause or cancel, and returns
            // nothing, whereas the library's start returns an int download id.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(dirPath, fileName);
                    try {
                        download(file, main);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadComplete();
                            }
                        });
                    } catch (IOException e) {
                        file.delete();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(new Error());
                            }
                        });
                    }
                }
            }).start();
        }

        private void download(File file, Handler main) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int status = connection.getResponseCode();
                if (status >= 400) {
                    throw new IOException("HTTP " + status);
                }
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long written = 0;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        written += count;
                        final Progress progress = new Progress(written);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgress(progress);
                            }
                        });
                    }
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
