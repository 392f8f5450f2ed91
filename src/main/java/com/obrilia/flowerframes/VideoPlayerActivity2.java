/*
 * Plays a sequence of numbered .mp4 videos in a full-screen ExoPlayer, one at a time, with a
 * randomized profile header, hashtags and like count beside each, and lets the user like,
 * bookmark, report or share the current video. The index pos into videoLists picks the video, and
 * it is stored in the "your_prefs" preferences so a relaunch resumes there. When offline, next and
 * previous taps change pos at once. When online, they record the requested step in clickAction,
 * show a blocking progress dialog and start an interstitial ad load plus a polling timer; the step
 * then runs later from an ad callback or from the timer's give-up branch. Sharing downloads the
 * file after a storage-permission check, then hands it to a chooser through a FileProvider URI.
 */
package com.obrilia.flowerframes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.like.LikeButton;
import com.like.OnLikeListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class VideoPlayerActivity2 extends AppCompatActivity {
    /**
     * Reloaded from string-array resources on each setLikesCount call; profileNames is then
     * shuffled in place.
     */
    String[] profileNames;
    String[] likeCounts;

    /**
     * Hashtag texts; setLikesCount places random entries in the tag labels.
     */
    String[] hashTags;

    private StyledPlayerView playerView;
    private ImageView report,book;
    /**
     * Base like count of the current video, parsed from the label. A like shows this value plus
     * one and an unlike shows it again, so repeated likes never go past base plus one.
     */
    private int likeCountValue;
    private LikeButton like;
    private TextView likecount;
    private ImageView share;


    private CircleImageView profilePic;
    private TextView profileName,profileName2,profileName3,profileName4,profileName5;
    private TextView nextButton,previousButton;
    private ShimmerFrameLayout shimmer;
    /**
     * Set only by nextvideos, to the index it read.
     */
    private int previousPosition;
    /**
     * Video URL passed in the launching Intent under "VIDEO", or null when none was passed.
     */
    private String url;
    private ExoPlayer exoPlayer;
    private boolean previouspo = false;
    /**
     * Set when an interstitial finishes loading; the polling timer checks it, shows the ad and
     * clears it.
     */
    private boolean adLoaded = false;
    /**
     * Ad from the last successful load; cleared when it is dismissed or fails to show.
     */
    private InterstitialAd loadedInterstitialAd;
    /**
     * Kept in a field so the OK button inside the inflated layout can dismiss the dialog it
     * belongs to.
     */
    private AlertDialog alertDialog;

    /**
     * Step to run once the ad flow ends: 1 goes back, 2 goes forward, 3 opens VideoPlayerActivity
     * with the current URL. The ad callbacks and the timer read it.
     */
    private int clickAction = 1;
    private ImageView heart;
    private boolean forSharePrevious = false;
    private boolean forShareNext = false;
    /**
     * Non-cancelable progress dialog shown while an ad loads; the ad callbacks and the timer
     * dismiss it.
     */
    private ProgressDialog dialog;
    private int mint = 1;
    private int mint2 = 1;
    int imageIndex = 1;
    int jumpIndex = 1;
    /**
     * Polling timer from startTimer. Each path that ends the ad wait cancels it and sets it to
     * null, so the other paths can test for null.
     */
    private Timer timer;
    /**
     * Timer ticks since the last startTimer call, which resets it to 0.
     */
    private int tickCount;
    /**
     * File "your_prefs": key "age" holds pos, "index" counts share taps and "your_int_key" is
     * written when the header sequence wraps.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String mExampleVideoprevious = "";
    private String mExampleVideonext = "";
    private boolean previous = false;
    private boolean next = false;
    private Vibrator vibrator;
    private String mExampleVideo = "";
    /**
     * Playback order built in onCreate; index i holds the URL numbered i+1.
     */
    private List<String> videoLists=new ArrayList<>();
    private String mExampleVideoPrevious = "";
    private String mExampleVideoNext = "";
    private File mShareVideoFile;
    /**
     * Current index into videoLists. The step methods keep it between 0 and size-1 and store it
     * under "age" after each step.
     */
    private int pos = 0;
    /**
     * Id of the last PRDownloader request, cancelled in onDestroy; 0 until a download starts.
     */
    private int downloadId = 0;
    private ConnectionDetector connectionDetector;
    /**
     * Working list shared by saveLike and saveBookmark; each call replaces it with the list parsed
     * from preferences.
     */
    private ArrayList<String> savedVideos = new ArrayList<>();
    /**
     * Share-tap count, read from "index" and written back plus one.
     */
    private int shareCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list3);

        Window w = this.getWindow();
        w.setStatusBarColor(this.getResources().getColor(R.color.black));
        // Builds URLs numbered 1 to Constants.lastItemno in order. With lastItemno 3 the list
        // holds three entries, and pos 0 plays the one numbered 1. Each number is distinct, so the
        // contains check never rejects one.
        for (int i = 1; i <= Constants.lastItemno; i++) {
            if (!videoLists.contains("https://videos.cdn.example/vds/"+i+".mp4")) {
                videoLists.add("https://videos.cdn.example/vds/" + i + ".mp4");
            }

        }


        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        profilePic =findViewById(R.id.profilePic);
        profileName =findViewById(R.id.profileName);
        profileName2 =findViewById(R.id.profileName2);
        profileName3 =findViewById(R.id.profileName3);
        profileName4 =findViewById(R.id.profileName4);
        profileName5 =findViewById(R.id.profileName5);
        nextButton=findViewById(R.id.next);
        previousButton=findViewById(R.id.previoous);
        shimmer=findViewById(R.id.shimmerLayout);
        playerView=findViewById(R.id.exo_PreviewStatusTresningVideo);
        report=findViewById(R.id.dotsImg);
        book=findViewById(R.id.report2);
        like=findViewById(R.id.loveImg);
        likecount=findViewById(R.id.likeCount);
        share=findViewById(R.id.share);
        heart=findViewById(R.id.heart_anim);

        // Same preferences file that the step methods write "age" to.
        sp = getSharedPreferences("your_prefs", Activity.MODE_PRIVATE);
        editor = sp.edit();
        // A launching URL only chooses the first video. pos is still read below, and the like,
        // bookmark and share handlers use videoLists.get(pos), not this URL.
        url = getIntent().getStringExtra("VIDEO");
        // The video position persists across launches under the "age" key, with
        // Constants.startPosition as the first-run default.
        pos = sp.getInt("age",Constants.startPosition);
        try {
            if (url != null) {
                mExampleVideo = url;
            } else {
                // Any valid index, the last one included, is loaded here; otherwise mExampleVideo
                // stays empty and prepareMediaPlayerWithUri returns without building a player.
                if (pos < videoLists.size()) {
                    mExampleVideo = videoLists.get(pos);
                }
            }
        }catch (Exception e){e.printStackTrace();}
        // This first call fills the header from index 1 and moves sequenceIndex, likeIndex and
        // pictureIndex to 2.
        setLikesCount();
         prepareMediaPlayerWithUri(mExampleVideo);
        // Created before any click can arrive, because onNext and onPrevious query it to choose
        // between the ad path and the offline path.
        connectionDetector = new ConnectionDetector(this);
        // Both step buttons play the click sound and a haptic tick before stepping.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.playSoundEffect(SoundEffectConstants.CLICK);
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                onNext();
            }

        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.playSoundEffect(SoundEffectConstants.CLICK);
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                onPrevious();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });
        // The count is read after setLikesCount has filled the label, so the entry from
        // likeCount_array must be a plain integer or parseInt throws. Later setLikesCount calls
        // read it again.
        likeCountValue = Integer.parseInt(likecount.getText().toString());


        // Liking records the current videoLists entry in the "courses" list. Unliking only
        // restores the label; the stored entry stays.
        like.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                like.setLiked(true);
                saveLike(videoLists.get(pos));
                likecount.setText(String.valueOf(likeCountValue + 1));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                like.setLiked(false);
                likecount.setText(String.valueOf(likeCountValue));
            }
        });

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBookmark(videoLists.get(pos));
            }
        });

        // Each tap starts a new download under a timestamped file name, so repeated taps create
        // separate files. The "index" counter rises on the tap itself, even if permission is
        // refused or the download fails later.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp = getSharedPreferences("your_prefs", Activity.MODE_PRIVATE);
                editor = sp.edit();
                shareCount = sp.getInt("index", 0);
                Log.d("hgduifg8oatsfia",""+shareCount);
                String fileName = "Reels_" +System.currentTimeMillis()+ ".mp4";
                mShareVideoFile = new File(Environment.getExternalStorageDirectory() + "/Download/Reels/Video", fileName);
                // The completion callback finds the file by the name passed here, not through
                // mShareVideoFile.
                startDownload(videoLists.get(pos), "Reels_" + System.currentTimeMillis() + ".mp4");
                editor.putInt("index", shareCount+1);
                editor.apply();

            }
        });
        // A double tap on the player likes the video and plays a heart pop animation.
        GestureDetector tapGestureDetector = new GestureDetector(VideoPlayerActivity2.this, new GestureDetector.SimpleOnGestureListener() {

            // event when double tap occurs
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Same effect as the like button: the label shows base plus one and the URL is
                // saved once.
                like.setLiked(true);
                likecount.setText(String.valueOf(likeCountValue + 1));
                saveLike(videoLists.get(pos));
                // Grows the heart from zero to full size around its own center.
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        0.0f, 1.0f,
                        0.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                scaleAnimation.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {
                      heart.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        heart.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


                // The fade runs from transparent to opaque; prepareAnimation asks for one reversed
                // repeat on it.
                float FADE_FROM = 0.0f;
                float FADE_TO = 1.0f;

                AlphaAnimation fadeAnimation = new AlphaAnimation(FADE_FROM, FADE_TO);
                prepareAnimation(fadeAnimation);

                // true makes both children share the set's interpolator.
                AnimationSet combinedAnimation= new AnimationSet(true);
                combinedAnimation.addAnimation(fadeAnimation);
                combinedAnimation.addAnimation(scaleAnimation);
                // The 500 ms duration is set on the set, which passes it down to both children.
                combinedAnimation.setDuration(500);
                // Holds the last frame, though onAnimationEnd hides the heart anyway.
                combinedAnimation.setFillAfter(true);
                heart.startAnimation(combinedAnimation);

                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the down event. Without it the touch listener would not
                // receive the rest of the gesture, and no double tap would be detected.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            // Fires for each event inside the second tap (down, moves, up), so one double tap
            // saves the like several times. The contains check in saveLike keeps a single entry.
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                like.setLiked(true);
                likecount.setText(String.valueOf(likeCountValue + 1));
                saveLike(videoLists.get(pos));
                return true;
            }
        });
        // The detector's result becomes the listener's result, so handled touches are consumed
        // before the player view's own handling.
        playerView.setOnTouchListener((v, event) -> tapGestureDetector.onTouchEvent(event));


    }
    /**
     * Changes and returns the same animation object: one extra run played in reverse, so a fade-in
     * fades back out.
     */
    private Animation prepareAnimation(Animation animation) {
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);

        return animation;
    }

    /**
     * Builds a fresh dialog from custom_layout3 on each call and replaces the one held in
     * alertDialog.
     */
    private void showReportDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(VideoPlayerActivity2.this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        final View mView = inflater.inflate(R.layout.custom_layout3, null);
        // ok button
        ImageView okButton = mView.findViewById(R.id.okayhh);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    // alertDialog is assigned below before the dialog is shown, so it is set by
                    // the time this button can be tapped.
                    alertDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        alert.setView(mView);
         alertDialog = alert.create();

        // Clears the window background so that only the inflated layout's own drawing shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
    }
    /**
     * saveLike and saveBookmark both load into the shared savedVideos field before appending
     * to it.
     */
    private void saveLike(String videoUrl) {
        // Liked URLs are kept as a JSON string array under "courses" in the "shared preferences"
        // file. For example, a stored ["u1"] plus a like of u2 is written back as ["u1","u2"].
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();

        try {
            // The fallback is an empty list; if parsing the stored value throws, the catch leaves
            // savedVideos as it was before the call.
            String json = sharedPreferences.getString("courses", "[]");

            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();

            savedVideos = gson.fromJson(json, type);
        }catch (Exception e){e.printStackTrace();}

        // Duplicates are skipped, but the list is written back on every call, even when it has not
        // changed.
        if (!savedVideos.contains(videoUrl)) {
            savedVideos.add(videoUrl);

        }
        String json = gson.toJson(savedVideos);


        editor.putString("courses", json);
        editor.apply();
    }
    /**
     * Same JSON-array scheme under the "bookmark" key. Unlike saveLike, this method writes only
     * when the URL is new.
     */
    private void saveBookmark(String videoUrl) {
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        try {
            String json = sharedPreferences.getString("bookmark", "[]");
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();

            savedVideos = gson.fromJson(json, type);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (!savedVideos.contains(videoUrl)) {
            savedVideos.add(videoUrl);
            String json = gson.toJson(savedVideos);
            editor.putString("bookmark", json);
            editor.apply();

        }


    }

    /**
     * Requests both external-storage permissions through Dexter. Only when all are granted does it
     * create the Download/Reels/Video folder under external storage and start a PRDownloader
     * request into it. If any permission is denied, the method does nothing further and shows no
     * message.
     */
    private void startDownload(final String videoUrl, final String fileName) {

        Dexter.withActivity(this)
                .withPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            File mFolder = new File(Environment.getExternalStorageDirectory() + "/Download/Reels/Video");
                            File mFile = mFolder.getAbsoluteFile();
                            // mkdirs also creates any missing parent folders.
                            if (!mFolder.exists()) {
                                mFolder.mkdirs();
                            }

                            // The returned id is kept so onDestroy can cancel the request.
                            downloadId = PRDownloader.download(videoUrl, mFile.getPath(), fileName)

                                    .build()

                                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {

                                        @Override

                                        public void onStartOrResume() {


                                        }

                                    })

                                    .setOnPauseListener(new OnPauseListener() {

                                        @Override

                                        public void onPause() {



                                        }

                                    })

                                    .setOnCancelListener(new OnCancelListener() {

                                        @Override

                                        public void onCancel() {



                                        }

                                    })

                                    .setOnProgressListener(new OnProgressListener() {

                                        @Override

                                        public void onProgress(Progress progress) {

                                            // Percentage of bytes received; for example, 2,500,000
                                            // of 10,000,000 bytes gives 25.
                                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;



                                        }

                                    })

                                    .start(new OnDownloadListener() {

                                        @Override

                                        public void onDownloadComplete() {


                                            // Rebuilt from the same folder and fileName that the
                                            // download used, so it points at the finished file.
                                            File file = new File(Environment.getExternalStorageDirectory() + "/Download/Reels/Video", fileName);

                                            // Sharing starts only after the download completes,
                                            // from PRDownloader's completion callback.
                                            sharing(file.getAbsolutePath());

                                        }

                                        @Override

                                        public void onError(com.downloader.Error error) {
                                            // Errors are only logged, serialized as JSON; the user
                                            // sees no message.
                                            Log.e("ERROR==>",new Gson().toJson(error));
                                        }

                                    });

                        }
                    }

                    @Override

                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {

                        // Continues the request instead of showing a rationale, so the system
                        // permission prompt appears.
                        token.continuePermissionRequest();

                    }

                }).check();

    }
    /**
     * Offers the downloaded file to other apps through a chooser built on an ACTION_SEND intent of
     * type video/mp4.
     */
    private void sharing(String filePath) {
        // A content URI from the app's FileProvider, which the receiving app can open with the
        // read grant below.
        Uri videoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(filePath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("video/mp4");


        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {

            startActivity(Intent.createChooser(shareIntent, "Share Video using"));
        } catch (ActivityNotFoundException ex) {

            // Shown when no installed app can take the chooser.
            Toast.makeText(this, "No application found to open this file.", Toast.LENGTH_LONG).show();

        }

    }
    /**
     * Builds a fresh ExoPlayer for each video. The old player is released first so only one holds
     * decoder and network resources. The URL is then streamed progressively over HTTP, played as
     * soon as it is ready, and looped.
     */
    private void prepareMediaPlayerWithUri(String mExampleVideo) {
        // StringUtils.isEmpty also treats null as empty, so a missing URL leaves the current
        // player and the shimmer placeholder untouched.
        if (StringUtils.isEmpty(mExampleVideo)) return;
        release();
        // The shimmer placeholder is hidden once a real video is prepared.
        shimmer.stopShimmer();
        shimmer.setVisibility(View.GONE);
        exoPlayer = new ExoPlayer.Builder(VideoPlayerActivity2.this).build();
        playerView.setPlayer(exoPlayer);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory
                (new DefaultHttpDataSource.Factory()).createMediaSource(MediaItem.fromUri(Uri.parse(mExampleVideo)));
        exoPlayer.setMediaSource(mediaSource);
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
        // REPEAT_MODE_ONE restarts the single item at its end, so a video loops until the user
        // steps away.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);

    }

    /**
     * Online, this queues step 1 behind the ad flow. Offline, it steps back at once with the same
     * body as showPrevious; at pos 0 the offline path does nothing.
     */
    public void onPrevious() {
        this.previouspo = true;
        if(connectionDetector.isConnectingToInternet()) {
            clickAction = 1;
            // The arguments give no title, a determinate dialog and no cancel, so the user waits
            // until the ad flow dismisses it.
            dialog = ProgressDialog.show(VideoPlayerActivity2.this, null, "please wait Loading AD...", false, false);
            loadInterstitialAd();
        }else {
            if (pos > 0) {
                // setLikesCount does not read pos, so calling it before the decrement only changes
                // the header. It also leaves likeCountValue holding the base count shown for the
                // new video.
                this.setLikesCount();
                --pos;
                sp = getSharedPreferences("your_prefs", Activity.MODE_PRIVATE);
                editor = sp.edit();
                // Written with apply, an asynchronous write, so a relaunch resumes at the new
                // index.
                editor.putInt("age", pos);
                editor.apply();

                mExampleVideo = videoLists.get(pos);
                prepareMediaPlayerWithUri(videoLists.get(pos));
                previousCount++;
            }
        }

    }

    private int previousCount = 1;
    private int nextCount = 1;

    /**
     * Sets Constants.nxt on every tap, before the ad or offline path is chosen and whether or not
     * a step follows.
     */
    public void onNext() {
        Constants.nxt=true;
        if(connectionDetector.isConnectingToInternet()) {
            clickAction = 2;
            // When online, this only records clickAction 2 and shows a non-cancelable dialog; the
            // actual step to the next video runs later, from the ad dismiss callback, the load- or
            // show-failure callback or the timer's give-up branch.
            dialog = ProgressDialog.show(VideoPlayerActivity2.this, null, "please wait Loading AD...", false, false);
            loadInterstitialAd();
        }
        else{
            // Offline path: steps forward only while a later entry exists.
            if (videoLists.size() > 0 && pos < videoLists.size()-1) {
                this.setLikesCount();
                ++pos;
                mExampleVideonext = videoLists.get(pos);
                mExampleVideo = videoLists.get(pos);
                // After a step, mExampleVideonext and mExampleVideo hold the same URL.
                prepareMediaPlayerWithUri(mExampleVideonext);
                nextCount++;

                sp = getSharedPreferences("your_prefs", Activity.MODE_PRIVATE);
                editor = sp.edit();
                editor.putInt("age", pos);
                editor.apply();
            }
        }
            }

    /**
     * Returns the URL shareItem places after pos and records that index in previousPosition. It
     * throws IndexOutOfBoundsException when pos + shareItem passes the end, for example pos 4 with
     * shareItem 1 on a five-entry list.
     */
    private String nextvideos(int shareItem) {
        previousPosition = pos+shareItem;
        mExampleVideoNext = videoLists.get(pos + shareItem);
        return mExampleVideoNext;
    }
    /**
     * Starts the ads SDK, requests one interstitial for the ad unit in R.string.AdmobInterstitial,
     * and starts the polling timer without waiting for either. The load callback only stores the
     * ad; the timer is what shows it.
     */
    private void loadInterstitialAd() {
        // Initialization runs on every call, and its empty callback means the load below is not
        // held back until initialization completes.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(VideoPlayerActivity2.this, getResources().getString(R.string.AdmobInterstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                loadedInterstitialAd = interstitialAd;
                adLoaded = true;

                // Attached in onAdLoaded, before adLoaded can let the timer show the ad, so the
                // dismiss and failure handlers are in place when it appears.
                loadedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        loadedInterstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        adLoaded = false;

                        // The user's step runs only after the ad closes. For example, clickAction
                        // 1 with pos 3 moves to pos 2. The timer already dismissed the progress
                        // dialog before showing the ad.
                        switch (clickAction) {
                            case 1:
                                showPrevious();
                                break;
                            case 2:
                                showNext();
                                break;
                            case 3:
                                startActivity(new Intent(VideoPlayerActivity2.this, VideoPlayerActivity.class).putExtra("VIDEO", mExampleVideo).putExtra("EXAMPLE_VIDEO", mExampleVideo));


                                break;

                        }


                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        loadedInterstitialAd = null;

                        adLoaded = false;
                        Log.d("TAG", "The ad failed to show.");

                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }


                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        adLoaded = false;

                        // Goes on as when the ad closes, so the step the user asked for still runs.
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");

                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        super.onAdImpression();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                loadedInterstitialAd = null;
                adLoaded = false;

                // the navigation below runs now, so the timeout must not run it again
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }


                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());



                // With no ad, the step runs at once, so a failed load delays navigation only by
                // the time the request took.
                switch (clickAction) {
                    case 1:
                        showPrevious();
                        break;
                    case 2:
                        showNext();
                        break;
                    case 3:
                        startActivity(new Intent(VideoPlayerActivity2.this, VideoPlayerActivity.class).putExtra("VIDEO", mExampleVideo).putExtra("EXAMPLE_VIDEO", mExampleVideo));


                        break;

                }

            }
        });
        // Started right after the request is sent, so polling covers the whole load time.
        startTimer();

    }
    // Checks every 2 seconds: shows the ad once it is loaded, or gives up after more than 7 ticks
    private void startTimer() {
        // Each call replaces the field with a new Timer. The first tick runs at once, then one
        // follows every 2000 ms.
        timer = new Timer();
        tickCount = 0;
        // Created on the calling thread, the main thread here, so each posted tick touches views
        // there rather than on the Timer's background thread.
        Handler handler = new Handler();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Ticks land at 0, 2, 4 and so on seconds, so tickCount reaches 8 on the
                        // tick 14 seconds after the start, and the give-up branch runs then.
                        tickCount++;

                        if (adLoaded) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            adLoaded = false;

                            // Shows the ad; the requested step waits for the dismiss callback.
                            loadedInterstitialAd.show(VideoPlayerActivity2.this);
                        }

                        if (tickCount > 7) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            adLoaded = false;
                            try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }


                            switch (clickAction) {
                                case 1:
                                    showPrevious();
                                    break;
                                case 2:
                                    showNext();
                                    break;
                                case 3:
                                    startActivity(new Intent(VideoPlayerActivity2.this, VideoPlayerActivity.class).putExtra("VIDEO", mExampleVideo).putExtra("EXAMPLE_VIDEO", mExampleVideo));


                                    break;

                            }

                        }

                    }
                });
            }
        }, 0, 2000);

    }
    /**
     * Steps back one video when pos is above 0: it refreshes the header, decrements pos, stores it
     * under "age" and plays the new URL. At pos 0 nothing changes.
     */
    private void showPrevious() {
        if (pos > 0) {
            this.setLikesCount();
            --pos;
            sp = getSharedPreferences("your_prefs", Activity.MODE_PRIVATE);
            editor = sp.edit();
            editor.putInt("age", pos);
            editor.apply();
            mExampleVideo = videoLists.get(pos);
            prepareMediaPlayerWithUri(videoLists.get(pos));
            previousCount++;
        }
    }

    /**
     * Mirrors showPrevious in the forward direction. On a five-entry list pos 4 is the last index,
     * so the test pos < 4 fails and nothing happens.
     */
    private void showNext() {
        if (videoLists.size() > 0 && pos < videoLists.size()-1) {
            this.setLikesCount();
            ++pos;
            sp = getSharedPreferences("your_prefs", Activity.MODE_PRIVATE);
            editor = sp.edit();
            editor.putInt("age", pos);
            editor.apply();
            mExampleVideonext = videoLists.get(pos);
            mExampleVideo = videoLists.get(pos);
            prepareMediaPlayerWithUri(mExampleVideonext);
            nextCount++;
        }
    }

    /**
     * Releases the player and clears the field, so a second call does nothing and
     * prepareMediaPlayerWithUri can call it first every time.
     */
    public void release() {

        if (exoPlayer!=null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }
    /**
     * Stops playback but keeps the player and its position.
     */
    private void pauseVideo() {
        if (exoPlayer == null) {
            return;
        }

        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
        // Cancels any share download that is still running.
        PRDownloader.cancel(downloadId);
        // Stops the ad wait, so no tick shows an ad or steps on this destroyed screen.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    int stepCount = 10;
    /**
     * Position in the header sequence. Values 1 to 49 take the random branch, and reaching 50
     * makes the next call wrap.
     */
    int sequenceIndex = 1;
    /**
     * Index into likeCount_array, running from 1 up to 13 before it wraps.
     */
    int likeIndex = 1;
    /**
     * Picks a slot in a freshly shuffled list of 1 to 13, so the picture is random whatever this
     * value is.
     */
    int pictureIndex=1;
    /**
     * Refreshes the profile header and like label for the next video, then reloads likeCountValue
     * from the label. While sequenceIndex is below 50, the name, picture and tags are random and
     * the like count follows likeCount_array in order. At 50, the header resets to fixed entries
     * at index 1.
     */
    private void setLikesCount() {
        try {

            profileNames = getResources().getStringArray(R.array.profileNames_array);
            likeCounts = getResources().getStringArray(R.array.likeCount_array);
            hashTags = getResources().getStringArray(R.array.hashTags_array);
            // Arrays.asList is backed by the array, so the shuffle reorders profileNames itself and
            // the name at sequenceIndex is random on each call.
            Collections.shuffle(Arrays.asList(profileNames));

            if(sequenceIndex<50) {
                try {
                    // profileNames needs at least 50 entries to cover indices up to 49. A shorter
                    // array throws; the outer catch absorbs it, and the index updates below are
                    // skipped.
                    profileName.setText(profileNames[sequenceIndex]);

                    try {
                        profileName2.setText(hashTags[new Random().nextInt(hashTags.length)]);
                        profileName3.setText(hashTags[new Random().nextInt(hashTags.length)]);
                        profileName4.setText(hashTags[new Random().nextInt(hashTags.length)]);
                        profileName5.setText(hashTags[new Random().nextInt(hashTags.length)]);
                    }catch (Exception e){e.printStackTrace();}

                    // The list 1 to 13 is shuffled on each call, so pictureIndex only picks a
                    // slot. For example, pictureIndex 5 reads the sixth shuffled number, giving
                    // one of dp1 to dp13 at random.
                    if (pictureIndex < 13) {
                        List<Integer> numbers = new ArrayList<>();

                        // add sequence numbers 1 to 13 to the list
                        for (int i = 1; i < 14; i++) {
                            try {
                                numbers.add(i);
                            }catch (Exception e){e.printStackTrace();}
                        }

                        // shuffle
                        Collections.shuffle(numbers);

                        // Resolves the drawable by name at run time; for example, number 7 looks
                        // up dp7.
                        int pictureId = getResources().getIdentifier("com.obrilia.flowerframes:drawable/dp" + numbers.get(pictureIndex), null, null);
                        profilePic.setImageResource(pictureId);
                    } else {
                        // At 13 the index resets to 1 and is then incremented twice, here and
                        // after the branch, so the next call uses slot 3.
                        pictureIndex=1;

                        List<Integer> numbers = new ArrayList<>();

                        // add sequence numbers 1 to 13 to the list
                        for (int i = 1; i < 14; i++) {
                            try {
                            numbers.add(i);
                            }catch (Exception e){e.printStackTrace();}
                        }

                        // shuffle
                        Collections.shuffle(numbers);
                        int pictureId = getResources().getIdentifier("com.obrilia.flowerframes:drawable/dp" + numbers.get(pictureIndex), null, null);
                        profilePic.setImageResource(pictureId);

                        pictureIndex += 1;
                    }


                    // like
                    if (likeIndex < 14) {
                        // likeCount_array needs entries up to index 13; successive calls read 1, 2
                        // and so on up to 13.
                        likecount.setText(likeCounts[likeIndex]);
                    } else {
                        // On a wrap, entry 1 is shown, and together with the increment after the
                        // branch likeIndex ends at 3, so the following call reads entry 3.
                        likeIndex=1;
                        likecount.setText(likeCounts[1]);
                        likeIndex +=1;
                    }

                }catch (NullPointerException e){e.printStackTrace();}



                // On call k of a run, sequenceIndex is k, so ncount becomes k-1; the third call,
                // for example, sets 2. The first call leaves ncount as it was.
                if (sequenceIndex > 1) {
                    Constants.ncount=sequenceIndex-1;
                }
                sequenceIndex += 1;
                likeIndex +=1;
                pictureIndex +=1;

            }else{
                // Wrap at 50: restarts at 1 with the fixed picture dp1 and the index-1 like count,
                // name and first tag. The third tag is still random, and profileName4 and
                // profileName5 keep their previous text.
                sequenceIndex=1;

                try {
                    int pictureId = getResources().getIdentifier("com.obrilia.flowerframes:drawable/dp" + sequenceIndex, null, null);
                    profilePic.setImageResource(pictureId);
                    likecount.setText(likeCounts[sequenceIndex]);
                    profileName.setText(profileNames[sequenceIndex]);

                    try {
                        profileName2.setText(hashTags[sequenceIndex]);
                        profileName3.setText(hashTags[new Random().nextInt(hashTags.length)]);
                    }catch (Exception e){e.printStackTrace();}

                }catch (NullPointerException e){e.printStackTrace();}

                // sequenceIndex is 1 here, so the test is false and a wrap does not update ncount.
                if (sequenceIndex > 1) {
                    Constants.ncount=sequenceIndex-1;
                }
                sequenceIndex += 1;


                SharedPreferences prefs = getSharedPreferences("your_prefs", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Stores 2, the new sequenceIndex, using commit, which writes synchronously.
                editor.putInt("your_int_key", sequenceIndex);
                editor.commit();
            }
            stepCount++;
            // Keeps likeCountValue in step with the label, so the next like adds one to the count
            // now shown.
            likeCountValue = Integer.parseInt(likecount.getText().toString());


        }catch (IndexOutOfBoundsException e) {
            // An out-of-range read from a short resource array raises
            // ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException, so it ends
            // here.
            e.printStackTrace();
        }


    }

}
