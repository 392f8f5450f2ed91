package com.obrilia.flowerframes;

/**
 * App-wide values shared by the player screens.
 */
public class Constants {
    /**
     * Number of the last video on the CDN; videos are numbered from 1.
     */
    public static int lastItemno = 3;
    /**
     * Position (index into the video list) played on the first run.
     */
    public static int startPosition = 0;
    /**
     * Profile sequence index of the video on screen, trailing by one.
     */
    public static int ncount;
    /**
     * Set once the user has asked for the next video.
     */
    public static boolean nxt = false;
}
