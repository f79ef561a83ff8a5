/*
 * Plays one video from a URL with ExoPlayer. In portrait, it also offers buttons that share a
 * saved copy of the file to a chosen app. onCreate restores the saved playback window and
 * position, binds the views, and reads the intent extras, which also builds the player; then it
 * sets the click listeners. The share views are looked up only in portrait, so every place that
 * touches them repeats the same orientation check. onPause stops the player, onResume reloads the
 * video at the saved spot, and onDestroy releases it. playbackWindow and playbackPosition carry
 * the spot across these steps and across recreation.
 */
package com.alvodor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.energiastudio.share2umusicalbitparticlevideostatus.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    PlayerView playerView;
    SimpleExoPlayer player;
    ImageView youtubeButton, whatsAppButton, instagramButton, moreButton, facebookButton;
    LinearLayout sharingLayout;
    /**
     * videoUrl is the stream that plays, from the "video_url" extra. shareFilePath is the local
     * file handed to other apps, from the "video_url_share" extra.
     */
    private String videoUrl, shareFilePath;
    /**
     * Shown while the player buffers and hidden once it is ready.
     */
    ProgressBar loadingBar;
    /**
     * Saved in onPause and onDestroy, and kept in the saved state when the activity is recreated.
     * initPlayer seeks to them.
     */
    private int playbackWindow = 0;
    private long playbackPosition = 0;

    /**
     * The package counts as installed if PackageManager finds it; a NameNotFoundException means it
     * is absent.
     */
    private boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void bindViews() {
        playerView = (PlayerView) findViewById(R.id.exo_player_view);
        loadingBar = (ProgressBar) findViewById(R.id.loading);

        // In landscape the share fields stay null, so any later use must check the orientation
        // first.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            sharingLayout = (LinearLayout) findViewById(R.id.llSharing);
            facebookButton = (ImageView) findViewById(R.id.imgFbShare);
            whatsAppButton = (ImageView) findViewById(R.id.imgWhatsAppShare);
            instagramButton = (ImageView) findViewById(R.id.imgInstashare);
            moreButton = (ImageView) findViewById(R.id.imgMoreShare);
            youtubeButton = (ImageView) findViewById(R.id.imgYoutubeShare);

        }
    }

    /**
     * Comes from the "isshareshow" extra and defaults to false, so without the extra the share row
     * is hidden.
     */
    boolean isShareShow = false;

    private void readIntentExtras() {
        videoUrl = getIntent().getStringExtra("video_url");
        shareFilePath = getIntent().getStringExtra("video_url_share");
        isShareShow = getIntent().getBooleanExtra("isshareshow", false);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isShareShow) {
                sharingLayout.setVisibility(View.VISIBLE);
            } else {
                sharingLayout.setVisibility(View.GONE);
            }
        }
        // Must come after videoUrl is read, because initPlayer parses it into the media source.
        initPlayer();
    }

    private void setClickListeners() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            facebookButton.setOnClickListener(this);
            instagramButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            whatsAppButton.setOnClickListener(this);
            youtubeButton.setOnClickListener(this);
        }
    }

    private void initPlayer() {

        // The first call builds the player and its listener. Later calls from onResume reuse the
        // stopped player, so the listener is never added twice.
        if (player == null) {
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector();
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            playerView.setPlayer(player);
            // Playback starts by itself as soon as the source is ready.
            player.setPlayWhenReady(true);

            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(
                            this,
                            Util.getUserAgent(this, "Krishnavani"));
            Uri uri = Uri.parse(videoUrl);
            ProgressiveMediaSource mediaSource =
                    new ProgressiveMediaSource.Factory(
                            dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri));

            player.prepare(mediaSource);
            // On a first launch both values are 0, so playback starts at the beginning; after
            // recreation it resumes at the saved spot.
            player.seekTo(playbackWindow, playbackPosition);
            player.addListener(new Player.EventListener() {
                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The loading bar appears only for buffering and goes away when ready; the
                    // idle and ended states leave it as it was.
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            loadingBar.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            loadingBar.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }
            });

        } else {
            // Reached when onResume finds the player stopped by onPause. A stopped player needs
            // its source set again.
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(
                            this,
                            Util.getUserAgent(this, "Krishnavani"));
            Uri uri = Uri.parse(videoUrl);
            ProgressiveMediaSource mediaSource =
                    new ProgressiveMediaSource.Factory(
                            dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri));

            player.seekTo(playbackWindow, playbackPosition);
            // Passing false for resetPosition keeps the seek made just above, so playback resumes
            // where onPause left it.
            player.prepare(mediaSource, false, false);
        }
    }

    /**
     * Builds a send intent that carries the file at shareFilePath, plus the app name and a store
     * link built from this package's name. A non-null packageName limits the intent to that app,
     * and if the app is missing only a toast is shown. A null packageName leaves the chooser open
     * to any app.
     */
    public void shareVideo(String packageName, String appname) {
        Log.d("SHAREP","path : "+shareFilePath+" p : "+packageName+" a : "+appname);
        File videoFile = new File(shareFilePath);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        share.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
        // Grants the receiving app read access to the attached URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            if (isAppInstalled(packageName, this)) {
                share.setPackage(packageName);
            } else {
                Toast.makeText(getApplicationContext(), "Please Install " + appname, Toast.LENGTH_LONG).show();
                return;
            }
        }
        startActivity(Intent.createChooser(share, "Share Video"));

    }

    @Override
    public void onClick(View v) {
        String packagename, appname;
        // Each app button maps to a package and display name for shareVideo. The more button
        // builds a shorter intent with no target package, so any app can take it.
        switch (v.getId()) {
            case R.id.imgWhatsAppShare:
                packagename = "com.whatsapp";
                appname = "Whatsapp";

                shareVideo(packagename, appname);
                break;

            case R.id.imgInstashare:
                packagename = "com.instagram.android";
                appname = "Instagram";

                shareVideo(packagename, appname);
                break;


            case R.id.imgFbShare:
                packagename = "com.facebook.katana";
                appname = "Facebook";

                shareVideo(packagename, appname);
                break;


            case R.id.imgMoreShare:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareFilePath)));
                startActivity(Intent.createChooser(share, "Share Video"));
                break;

            case R.id.imgYoutubeShare:
                packagename = "com.google.android.youtube";
                appname = "Youtube";

                shareVideo(packagename, appname);
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Saved state exists only after recreation; otherwise the fields keep their default of 0.
        if (savedInstanceState != null) {
            playbackWindow = savedInstanceState.getInt("playback_window");
            playbackPosition = savedInstanceState.getLong("playback_position");
        }

        // bindViews must come first, because readIntentExtras sets the share row's visibility and
        // initPlayer attaches the player to playerView.
        bindViews();
        readIntentExtras();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The position is read before release, and the field is set to null so a later initPlayer
        // would build a fresh player.
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            playbackWindow = player.getCurrentWindowIndex();
            player.stop();
            player.release();
            player = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            playbackWindow = player.getCurrentWindowIndex();
            // Stopped but not released, which leaves the player idle; onResume checks for that
            // idle state.
            player.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause stopped the player, so it loads the video again at the saved position.
        if (player != null && player.getPlaybackState() == Player.STATE_IDLE) {
            initPlayer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the fields as last saved in onPause or onDestroy, not a fresh reading from the
        // player.
        outState.putInt("playback_window", playbackWindow);
        outState.putLong("playback_position", playbackPosition);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

}
