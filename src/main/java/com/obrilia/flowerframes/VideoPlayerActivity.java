package com.obrilia.flowerframes;

/**
 * Plays the video given in the VIDEO extra; VideoPlayerActivity2 already plays that extra, so this
 * screen is the same player.
 */
public class VideoPlayerActivity extends VideoPlayerActivity2 {
}
