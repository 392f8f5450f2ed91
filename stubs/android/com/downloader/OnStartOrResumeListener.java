// Replacement for PRDownloader (not served here): only what the app calls.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
