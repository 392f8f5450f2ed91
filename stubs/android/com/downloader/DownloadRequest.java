// Replacement for PRDownloader (not served here): one download over HTTP(S) on a background
// thread into dirPath/fileName; every listener is told on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url;
    private final File file;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private Handler main;
    private int id;

    public static class Builder {
        private final String url, dirPath, fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, new File(dirPath, fileName));
        }
    }

    private DownloadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /**
     * Kept for the caller's chain: this replacement has no pause.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Starts the download and returns its id for PRDownloader.cancel.
     */
    public int start(OnDownloadListener listener) {
        main = new Handler(Looper.getMainLooper());
        id = PRDownloader.add(this);
        Thread thread = new Thread(() -> run(listener), "PRDownloader-" + id);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    void cancel() {
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null) open.disconnect();
    }

    private void run(OnDownloadListener listener) {
        if (onStartOrResumeListener != null) main.post(onStartOrResumeListener::onStartOrResume);
        int responseCode = 0;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            responseCode = connection.getResponseCode();
            if (responseCode / 100 != 2) throw new IOException("HTTP " + responseCode + " for " + url);
            long total = connection.getContentLengthLong();
            long done = 0;
            // Each run writes the file from byte zero and sends no Range header, so, unlike
            // PRDownloader, which can pause and resume into a partial file, an interrupted
            // download here starts over.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; !cancelled && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    Progress progress = new Progress(done, total);
                    if (onProgressListener != null) main.post(() -> onProgressListener.onProgress(progress));
                }
            }
            if (!cancelled) main.post(listener::onDownloadComplete);
        } catch (IOException e) {
            if (!cancelled) {
                Error error = new Error(responseCode, e.getMessage());
                main.post(() -> listener.onError(error));
            }
        } finally {
            PRDownloader.running.remove(id);
            if (cancelled) {
                file.delete();
                if (onCancelListener != null) main.post(onCancelListener::onCancel);
            }
        }
    }
}
