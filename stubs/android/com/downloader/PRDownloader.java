// Replacement for PRDownloader (not served here): starts downloads by URL and cancels them by id.
package com.downloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {
    private static final AtomicInteger ids = new AtomicInteger();
    static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }

    static int add(DownloadRequest request) {
        int id = ids.incrementAndGet();
        running.put(id, request);
        return id;
    }

    /**
     * Cancels the running download with this id; an unknown or finished id is ignored.
     */
    public static void cancel(int downloadId) {
        DownloadRequest request = running.remove(downloadId);
        if (request != null) request.cancel();
    }
}
