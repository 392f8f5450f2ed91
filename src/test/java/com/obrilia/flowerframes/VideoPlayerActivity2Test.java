/*
 * Drives VideoPlayerActivity2 under Robolectric through launch, stepping, likes, bookmarks, the
 * report dialog, the lifecycle and sharing. Results are checked through views, the player and two
 * SharedPreferences files. The saved position under age decides which CDN file plays at launch,
 * and each step writes it back. Network state picks the path: offline steps land at once, while
 * online steps wait on InterstitialAd's delayed callbacks, so those tests pump the main looper
 * with await or sleeps. Sharing downloads from the local VideoCdn server and goes through Dexter's
 * permission screen.
 */
package com.obrilia.flowerframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.karumi.dexter.DexterActivity;

import example.cdn.VideoCdn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivity2Test {
    /**
     * Expected prefix of every played URL; file n.mp4 is the video at saved position n-1, so
     * position 0 plays 1.mp4.
     */
    private static final String CDN = "https://videos.cdn.example/vds/";
    /**
     * Both storage permissions; they are granted to the app before a share, or passed back as
     * denied to Dexter.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * File the activity takes its start position from (key age); a share leaves a value under
     * index here.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("your_prefs", Context.MODE_PRIVATE);
    /**
     * Separate file holding liked URLs under courses and bookmarked ones under bookmark, each as a
     * JSON string array.
     */
    private final SharedPreferences likes = app.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
    private ActivityController<VideoPlayerActivity2> controller;
    private VideoPlayerActivity2 activity;

    /**
     * commit writes synchronously, so the position is stored before the activity is built and
     * onCreate sees the new value; the explicit launcher intent imitates a home-screen start.
     */
    private void open(int age) {
        prefs.edit().putInt("age", age).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, VideoPlayerActivity2.class);
        controller = Robolectric.buildActivity(VideoPlayerActivity2.class, launcher).setup();
        activity = controller.get();
    }

    /**
     * getActiveNetworkInfo then gives null, so ConnectionDetector.isConnectingToInternet returns
     * false; tests call this before open so the offline state holds from launch.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Null until the activity attaches a player to the view, which is why the check in the online
     * test guards for it.
     */
    private Player player() {
        return ((StyledPlayerView) activity.findViewById(R.id.exo_PreviewStatusTresningVideo)).getPlayer();
    }

    private String playing() {
        return player().getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int likeCount() {
        return Integer.parseInt(text(R.id.likeCount));
    }

    /**
     * performClick runs the listener synchronously; the idle then runs whatever it posted to the
     * main looper, so assertions see the finished step.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the check gives a value, as the ad timer and downloads post to it. */
    private static <T> T await(Supplier<T> check) throws InterruptedException {
        // The 20 s deadline is real time; when it passes, the last check result is returned, which
        // may be null.
        long end = System.currentTimeMillis() + 20000;
        T value;
        while ((value = check.get()) == null && System.currentTimeMillis() < end) {
            // idleFor moves the looper's fake clock so delayed posts come due
            // (InterstitialAd.load's 1000 ms post needs about 50 rounds), and the real sleep lets
            // background threads such as the download progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return value;
    }

    @Test
    public void opensAtTheSavedPositionAndPlaysItInALoop() {
        // Position 1 saved, so the second file plays, looped as one item by REPEAT_MODE_ONE.
        open(1);
        assertEquals(CDN + "2.mp4", playing());
        assertTrue(player().getPlayWhenReady());
        assertEquals(Player.REPEAT_MODE_ONE, player().getRepeatMode());
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
        assertFalse(text(R.id.profileName).isEmpty());
        for (int id : new int[]{R.id.profileName2, R.id.profileName3, R.id.profileName4, R.id.profileName5}) {
            assertTrue(text(id).startsWith("#"));
        }
        assertTrue(likeCount() > 0);
        assertNotNull(((ImageView) activity.findViewById(R.id.profilePic)).getDrawable());
    }

    @Test
    public void playsTheUrlOfTheVideoExtra() {
        // The subclass carries the whole player; this launch bypasses open, so the played file
        // must come from the VIDEO extra.
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("VIDEO", CDN + "3.mp4").putExtra("EXAMPLE_VIDEO", CDN + "3.mp4");
        activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals(CDN + "3.mp4", playing());
    }

    @Test
    public void onlineStepWaitsForTheAdToClose() throws Exception {
        open(0);
        // Online, the click does not step at once: a progress dialog shows while the interstitial
        // loads.
        activity.findViewById(R.id.next).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals("please wait Loading AD...", shadowOf((ProgressDialog) wait).getMessage());
        // await advances fake time past InterstitialAd's 1000 ms load post and its posted
        // dismissal; only then is 2.mp4 playing and the dialog gone.
        assertEquals(CDN + "2.mp4", await(() -> player() != null && playing().endsWith("2.mp4") ? playing() : null));
        assertFalse(wait.isShowing());
        // Stepping from position 0 saves the new position 1.
        assertEquals(1, prefs.getInt("age", -1));
    }

    @Test
    public void leavingWhileTheAdLoadsStopsTheWait() throws Exception {
        open(0);
        activity.findViewById(R.id.next).performClick();
        // A real sleep first, so any timer started by the click is running before the activity is
        // torn down.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Destroyed before the one-second ad load comes due; idling and sleeping well past it
        // afterwards must not step, so age stays 0.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Real time as well as looper time, because the ad wait also runs on a timer.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getInt("age", -1));
    }

    @Test
    public void offlineStepsRunAtOnceAndSaveThePosition() {
        offline();
        open(0);
        // With no network the step needs no ad, so the single idle inside tap is enough.
        tap(R.id.next);
        assertEquals(CDN + "2.mp4", playing());
        assertEquals(1, prefs.getInt("age", -1));
        tap(R.id.previoous);
        assertEquals(CDN + "1.mp4", playing());
        assertEquals(0, prefs.getInt("age", -1));
    }

    @Test
    public void stepsStayBetweenTheFirstAndTheLastVideo() {
        offline();
        // With lastItemno 3, position 2 plays 3.mp4, and next from there must stay on 3.mp4.
        open(Constants.lastItemno - 1);
        assertEquals(CDN + Constants.lastItemno + ".mp4", playing());
        tap(R.id.next);
        assertEquals(CDN + Constants.lastItemno + ".mp4", playing());
        // The first controller is torn down before a second activity opens at position 0, where
        // previous must stay on 1.mp4 and keep age 0.
        controller.pause().stop().destroy();
        open(0);
        tap(R.id.previoous);
        assertEquals(CDN + "1.mp4", playing());
        assertEquals(0, prefs.getInt("age", -1));
    }

    @Test
    public void likeCountKeepsChangingAfterManySteps() {
        offline();
        open(0);
        String shown = text(R.id.likeCount);
        for (int step = 0; step < 20; step++) {
            tap(step % 2 == 0 ? R.id.next : R.id.previoous);
            // The old text is passed before the assignment updates shown, so each step is compared
            // with the one before it; the 20 alternating taps move between positions 0 and 1.
            assertNotEquals("step " + step, shown, shown = text(R.id.likeCount));
        }
    }

    @Test
    public void likeSavesTheVideoAndShowsOneMore() {
        open(0);
        int count = likeCount();
        // The first tap likes video 1 and stores its URL; the second tap unlikes it and must
        // restore the original count.
        tap(R.id.loveImg);
        assertEquals(count + 1, likeCount());
        assertEquals("[\"" + CDN + "1.mp4\"]", likes.getString("courses", null));
        tap(R.id.loveImg);
        assertEquals(count, likeCount());
    }

    @Test
    public void likeAfterAStepCountsFromThatVideo() {
        offline();
        open(0);
        tap(R.id.next);
        // After a step the shown count belongs to video 2, and like and unlike must move by one
        // from that count, not from video 1's.
        int count = likeCount();
        tap(R.id.loveImg);
        assertEquals(count + 1, likeCount());
        tap(R.id.loveImg);
        assertEquals(count, likeCount());
    }

    @Test
    public void doubleTapOnTheVideoLikesIt() {
        open(0);
        int count = likeCount();
        View video = activity.findViewById(R.id.exo_PreviewStatusTresningVideo);
        // All events share downTime t; the second down comes 90 ms after the first up, above
        // Android's 40 ms minimum and under its 300 ms double-tap timeout, so the pair counts as a
        // double tap.
        long t = SystemClock.uptimeMillis();
        int[][] taps = {{0, MotionEvent.ACTION_DOWN}, {30, MotionEvent.ACTION_UP}, {120, MotionEvent.ACTION_DOWN}, {150, MotionEvent.ACTION_UP}};
        for (int[] e : taps) {
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + e[0], e[1], 100, 100, 0));
        }
        assertEquals(count + 1, likeCount());
        assertEquals("[\"" + CDN + "1.mp4\"]", likes.getString("courses", null));
    }

    @Test
    public void bookmarkSavesANewVideoOnceAndNotTheLikes() {
        offline();
        open(0);
        // Liking video 1 first checks that bookmarks are kept apart from likes; bookmarking video
        // 2 twice must still leave a single entry.
        tap(R.id.loveImg);
        tap(R.id.next);
        tap(R.id.report2);
        tap(R.id.report2);
        assertEquals("[\"" + CDN + "2.mp4\"]", likes.getString("bookmark", null));
    }

    @Test
    public void reportDialogClosesOnOkay() {
        open(0);
        tap(R.id.dotsImg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.okayhh).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pauseStopsAndLeavingReleasesThePlayer() {
        open(0);
        controller.pause();
        assertFalse(player().getPlayWhenReady());
        // Kept before destroy so the same instance can still be checked once the activity is gone;
        // a released ExoPlayer reports STATE_IDLE.
        Player player = player();
        controller.stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void shareDownloadsTheVideoAndOpensTheChooser() throws Exception {
        // The download needs the local server running; granting storage first means the chooser,
        // not Dexter's screen, is the first activity started.
        VideoCdn.start(Paths.get("stubs/cdn/vds"));
        shadowOf(app).grantPermissions(STORAGE);
        open(1);
        tap(R.id.share);
        // The download runs on its own thread and reports through the main looper, so await polls
        // until the chooser intent appears.
        Intent chooser = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The content URI's last segment is the file name under Download/Reels/Video; a mismatch
        // of -1 means the saved bytes equal 2.mp4's.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "Download/Reels/Video"), stream.getLastPathSegment());
        assertTrue(file.getName().matches("Reels_\\d+\\.mp4"));
        assertEquals(-1, Files.mismatch(file.toPath(), Paths.get("stubs/cdn/vds/2.mp4")));
        // Querying the URI must give the file's display name and byte size, the columns a
        // receiving app reads.
        try (Cursor shared = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(file.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals(1, prefs.getInt("index", 0));
    }

    @Test
    public void shareDoesNothingWhenStorageIsDenied() throws Exception {
        open(0);
        tap(R.id.share);
        // Without a grant, the first activity started is Dexter's, which the test must build
        // itself to drive the request.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Dexter then asks the system for both permissions; answering both denied must start
        // nothing further.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, STORAGE, denied);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/Reels/Video");
        // An absent folder or an empty one both mean that no download was written.
        assertTrue(!folder.exists() || folder.list().length == 0);
    }
}
