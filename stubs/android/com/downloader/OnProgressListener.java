// Replacement for PRDownloader (not served here): only what the app calls.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
