// Replacement for PRDownloader (not served here): only what the app calls.
package com.downloader;

/**
 * Why a download failed: the server's HTTP status (0 when none came) and the message.
 */
public class Error {
    public final int responseCode;
    public final String message;

    public Error(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }
}
