/*
 * Runs the app once under Robolectric with native graphics, against the local VideoCdn HTTPS
 * server. After the main looper drains, it prints the profile, hashtag, like-count and playing-URL
 * views, then renders the window's decor view into a PNG. It needs the trust-store system
 * properties that VideoCdn.start reads, and the target folder must already exist, or the
 * FileOutputStream throws.
 */
package com.obrilia.flowerframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import example.cdn.VideoCdn;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the app as the launcher does, with the CDN stand-in serving, prints
 * what the screen shows and saves it to target/screen.png. Not named as a test, so the normal test
 * run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started before the activity so the video URL the player asks for can be fetched; a
        // second call in the same JVM returns without binding again.
        VideoCdn.start(Paths.get("stubs/cdn/vds"));
        Application app = RuntimeEnvironment.getApplication();
        // Built from the package's launch intent, the entry a home-screen tap uses, and setup runs
        // create, start and resume before the views are read.
        VideoPlayerActivity2 activity = Robolectric.buildActivity(VideoPlayerActivity2.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Draining the main looper runs the work posted during setup before any view or the player
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder tags = new StringBuilder();
        for (int id : new int[]{R.id.profileName2, R.id.profileName3, R.id.profileName4, R.id.profileName5}) {
            tags.append(((TextView) activity.findViewById(id)).getText()).append(' ');
        }
        StyledPlayerView player = activity.findViewById(R.id.exo_PreviewStatusTresningVideo);
        System.out.println("Profile:   " + ((TextView) activity.findViewById(R.id.profileName)).getText());
        System.out.println("Hashtags:  " + tags);
        System.out.println("Likes:     " + ((TextView) activity.findViewById(R.id.likeCount)).getText());
        System.out.println("Playing:   " + player.getPlayer().getCurrentMediaItem().localConfiguration.uri);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the encoder ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen:    target/screen.png");
    }
}
