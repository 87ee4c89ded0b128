/*
 * Plays a video URL passed in the launching Intent with ExoPlayer in a fullscreen activity, offers
 * to resume from a stored position, and re-resolves the stream link after source errors. onCreate
 * reads the extras and wires up the views. onStart (API above 23) or onResume (API 23 and below,
 * or when no player exists) calls setupPlayer, which builds the player and then either asks about
 * resuming or goes straight to startPlayback; startPlayback sets the HTTP headers and calls
 * buildMediaSource. releasePlayer saves the position and play flag into fields and into the
 * history store, so the next setupPlayer continues from there. Rotation changes seen through the
 * accelerometer are handed to OrientationCallback.
 */
package com.belmevik.filmplus.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Quality;
import com.belmevik.filmplus.objects.WebResult;
import com.belmevik.filmplus.tools.LinkResolver;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import callbacks.ControllerVisibilityListener;
import callbacks.OrientationCallback;

import data.PlaybackHistory;

import app.dialog.MediaHelper;

import database.StoredConfig;

public class MediaActivity extends AppCompatActivity implements View.OnClickListener, SensorEventListener {
    /**
     * Filled from the "video", "id", "origin" and "referer" extras; videoUrl is replaced when a
     * retry resolves a new stream, and mediaId serves as the title text, the history key and the
     * share subject.
     */
    public String videoUrl, mediaId, origin, referer;
    /**
     * m3u8 comes from the "isVideo" extra and forces the HLS type when true; isLocal makes
     * progressive sources use DefaultDataSourceFactory instead of the HTTP factory.
     */
    public boolean m3u8, isLocal;
    /**
     * Null after releasePlayer; each setupPlayer builds a fresh instance.
     */
    public SimpleExoPlayer player;
    public PlayerView playerView;
    public ImageView shareButton, downloadButton;
    public TextView titleView;
    public ProgressBar loadingBar;
    public PlaybackHistory historyStore;
    /**
     * Created in startPlayback; buildMediaSource reads it, so a source can only be built after
     * startPlayback has run at least once, and the retry path reuses the same factory and headers.
     */
    public DefaultHttpDataSourceFactory dataSourceFactory;
    public MediaSource mediaSource;
    public Intent shareIntent;
    /**
     * Together with resumePosition, this carries state across releasePlayer and setupPlayer; a
     * non-zero resumePosition also suppresses the resume dialog.
     */
    public boolean playWhenReady = true;
    public Long resumePosition = 0L;
    /**
     * Kept so releasePlayer can close it if the activity stops while the question is still open.
     */
    public AlertDialog resumeDialog;
    public SensorManager sensorManager;
    public Sensor rotationSensor;
    /**
     * Last display rotation seen; onSensorChanged only acts when the current rotation differs from
     * it.
     */
    public int displayRotation = Surface.ROTATION_90;
    /**
     * Created with no looper argument, so it posts to the thread that constructs the activity.
     */
    public Handler handler = new Handler();
    public View coverView;
    /**
     * From the "result" extra; when it is null, source errors go straight to the error dialog with
     * no retry.
     */
    public WebResult webResult;

    /**
     * Picks a source factory from a content type that comes either from the URI path or from the
     * key used as a file extension. Example: key "m3u8" becomes ".m3u8", which infers TYPE_HLS;
     * with a null key, a path "/v/movie.mpd" infers TYPE_DASH, and a path with no known extension
     * gives TYPE_OTHER and a progressive source.
     */
    public final MediaSource buildMediaSource(Uri uri, String key) {
        @C.ContentType int contentType;
        if (TextUtils.isEmpty(key)) {
            String fileName = uri.getPath();
            // A URI without a path, such as an opaque one, is treated as progressive media.
            if (fileName == null) {
                contentType = C.TYPE_OTHER;
            } else {
                contentType = Util.inferContentType(fileName);
            }
        } else {
            // Prefixing the dot lets inferContentType treat the key as a file name ending in that
            // extension.
            key = key.length() != 0 ? ".".concat(key) : new String(".");
            contentType = Util.inferContentType(key);
        }

        switch (contentType) {
            case C.TYPE_DASH: {
                Log.d("STATE_TAG", "DASH");
                return new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            }
            case C.TYPE_SS: {
                Log.d("STATE_TAG", "SS");
                return new SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            }

            case C.TYPE_HLS: {
                Log.d("STATE_TAG", "HLS");
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .setExtractorFactory(new DefaultHlsExtractorFactory())
                        .createMediaSource(uri);
            }

            case C.TYPE_OTHER: {
                Log.d("STATE_TAG", "OTHER " + contentType);
                // Local media goes through DefaultDataSourceFactory, which also reads non-HTTP
                // URIs and uses userAgent, set earlier in startPlayback; remote media uses the
                // HTTP factory carrying the Referer and Origin headers.
                if (isLocal) {
                    return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, userAgent), new DefaultExtractorsFactory()).createMediaSource(uri);
                } else {
                    return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(uri);
                }
            }
            // Any other inferred type ends here, and the exception is not caught by either caller.
            default:
                throw new IllegalStateException("Unsupported type: ".concat(String.valueOf(contentType)));
        }
    }

    public static final int DEFAULT_INDEX = 0;
    public String userAgent;

    /**
     * Builds a new player on every call, then looks up the stored position for mediaId. The dialog
     * appears only when a stored position exists and the in-memory resumePosition is still zero.
     * Example: stored 120000 with resumePosition 0 shows the dialog; after a release that left
     * resumePosition at 45000, playback restarts at 45000 without asking.
     */
    public final void setupPlayer() {
        DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
        // The player waits for 15 s of buffered media before starting and after each rebuffer, and
        // keeps loading up to 10,000,000 ms; a byte target of -1 leaves the byte limit to the
        // default computation, and prioritising time lets the duration thresholds win over it.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(15000, 10000000, 15000, 15000)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true)
                .createDefaultLoadControl();
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
        builder.setLoadControl(loadControl);
        player = builder.build();
        Long newResumePosition;
        try {
            // A failed lookup falls back to 0, so no resume question is asked.
            newResumePosition = historyStore.getPosition(mediaId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            newResumePosition = 0L;
        }
        if (newResumePosition != 0L && resumePosition == 0L) {
            Long finalNewResumePosition = newResumePosition;
            resumeDialog = new AlertDialog.Builder(this)
                    .setTitle("Continuar")
                    .setMessage("¿Deseas continuar donde lo dejaste?")
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "Si" copies the stored position in before starting; "No" starts at
                            // the current resumePosition, which is 0 on this branch.
                            resumePosition = finalNewResumePosition;
                            startPlayback();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startPlayback();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            startPlayback();
        }
    }

    /**
     * Attaches a listener and the view to the current player, then builds the HTTP factory and the
     * media source, prepares, and seeks to resumePosition. Each setupPlayer builds a new player,
     * so each player gets exactly one listener and its own retryCount.
     */
    public final void startPlayback() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            // A known duration over 1 ms and under 300000 ms (five minutes) calls stop(false), shows
            // coverView and raises the error dialog, which ends the activity. C.TIME_UNSET is
            // negative, so an unknown duration takes the else branch.
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                long duration = player.getDuration();
                if (duration > 1 && duration < 300000) {
                    player.stop(false);
                    coverView.setVisibility(View.VISIBLE);
                    showPlaybackError();
                } else
                    coverView.setVisibility(View.GONE);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onSeekProcessed() {
            }

            // Retries resolving the stream up to 3 times when a source error is detected
            int retryCount = 0;

            // Only buffering and ready change the spinner; idle and ended leave it as it was.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        loadingBar.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_READY:
                        loadingBar.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int reason) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }


            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                // The three config values are read on every error; the hosts are matched by
                // substring and the regex is compiled each time.
                String moeHost = StoredConfig.get(MediaActivity.this, "moeHost");
                String esplayHost = StoredConfig.get(MediaActivity.this, "esplayHost");
                String vipRegex = StoredConfig.get(MediaActivity.this, "vipregex");
                switch (e.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        // Example: with a non-null webResult, the first three source errors each
                        // start a new resolution, and the fourth shows the error dialog.
                        if (retryCount < 3 && webResult != null) {
                            retryCount++;
                            loadingBar.setVisibility(View.VISIBLE);
                            // Captured before the new source is prepared, so onStreamResolved
                            // seeks back near the point of failure.
                            resumePosition = player.getCurrentPosition();
                            LinkResolver linkResolver = new LinkResolver(
                                    new LinkResolver.ResolverCallback() {
                                        @Override
                                        public void showQualityDialog(ArrayList<Quality> qualities, String referer, String origin) {

                                        }

                                        @Override
                                        public void onStreamResolved(String streamUrl, String referer, String origin) {
                                            // A player released meanwhile is left alone; the next
                                            // start opens the stream, and retries, again.
                                            if (player == null) return;
                                            // An empty resolved URL counts as a failed resolution.
                                            // A non-empty one is rebuilt with a null key, so its
                                            // type comes from the resolved URL's path rather than
                                            // from the m3u8 flag.
                                            if (!streamUrl.isEmpty()) {
                                                videoUrl = streamUrl;
                                                Uri url = Uri.parse(streamUrl);
                                                mediaSource = buildMediaSource(url, null);
                                                player.prepare(mediaSource);
                                                player.seekTo(player.getCurrentWindowIndex(), resumePosition);
                                            } else {
                                                showPlaybackError();
                                            }
                                        }
                                    }, MediaActivity.this);

                            // Checked in order, moeHost first, then esplayHost, then the VIP
                            // pattern; a link that matches none of them gets the error dialog and
                            // is not retried.
                            if (webResult.getLink().contains(moeHost)) {
                                linkResolver.checkMoeLink(webResult.getLink(), 0);
                            } else if(webResult.getLink().contains(esplayHost)){
                                linkResolver.checkLink(webResult.getLink(), 0);
                            } else if (Pattern.compile(vipRegex).matcher(webResult.getLink()).find()) {
                                linkResolver.checkVipLink(webResult.getLink(), 0);
                            } else {
                                showPlaybackError();
                            }

                        } else {
                            showPlaybackError();
                        }

                        // Logged for every source error, including ones that started a retry,
                        // after the resolution has been dispatched.
                        Log.e("Exoplayer", "TYPE_SOURCE: " + e.getSourceException().getMessage());
                        break;
                    // Renderer, unexpected and out-of-memory errors are only logged; no dialog or
                    // retry follows them.
                    case ExoPlaybackException.TYPE_RENDERER:
                        Log.e("Exoplayer", "TYPE_RENDERER: " + e.getRendererException().getMessage());
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        Log.e("Exoplayer", "TYPE_UNEXPECTED: " + e.getCause().getMessage());
                        break;
                    case ExoPlaybackException.TYPE_OUT_OF_MEMORY:
                        Log.e("Exoplayer", "TYPE_OUT_OF_MEMORY: " + e.getCause().getMessage());
                        break;
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }
        });
        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);
        Uri url = Uri.parse(videoUrl);

        // The user agent is copied from a throwaway WebView's default settings, and the WebView is
        // destroyed at once; this must happen before buildMediaSource, whose local branch uses
        // userAgent.
        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        userAgent = webSettings.getUserAgentString();
        webView.destroy();
        dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null);

        Log.d("STATE_TAG", "Referer: " + referer);
        Log.d("STATE_TAG", videoUrl);

        // These headers go out on every request made through this factory, including requests from
        // the retry path and from each HLS segment or DASH chunk fetch.
        dataSourceFactory.getDefaultRequestProperties().set("Referer", referer);
        dataSourceFactory.getDefaultRequestProperties().set("Origin", origin);
        dataSourceFactory.getDefaultRequestProperties().set("user-agent", userAgent);
        dataSourceFactory.getDefaultRequestProperties().set("keep-alive", "timeout=3600, max=36000");
        dataSourceFactory.getDefaultRequestProperties().set("Connection", "Keep-Alive");
        // When true, the URL path is ignored and HLS is forced; when false, the path's extension
        // decides the type.
        if (m3u8) {
            mediaSource = buildMediaSource(url, "m3u8");
        } else {
            mediaSource = buildMediaSource(url, null);
        }
        player.prepare(mediaSource);
        // A resumePosition of 0 starts at the beginning; after a release or a chosen resume, it
        // continues from the saved point.
        player.seekTo(player.getCurrentWindowIndex(), resumePosition);
    }

    /**
     * Not cancelable, and its only button finishes the activity. It is reached from a short
     * timeline, from exhausted or unmatched retries, and from an empty resolved URL.
     */
    public void showPlaybackError() {
        new AlertDialog.Builder(MediaActivity.this)
                .setTitle("Error")
                .setMessage("Ocurrió un error durante la reproducción, revisa tu conexión a internet e intentalo de nuevo más tarde. Si el problema persiste intenta con un servidor diferente")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public final void releasePlayer() {
        // A player whose resume dialog is still open was never prepared: the dialog closes, the
        // stored position stays, and the next setupPlayer offers it again.
        if (resumeDialog != null && resumeDialog.isShowing()) {
            resumeDialog.dismiss();
            player.release();
            player = null;
        }
        // Saves the current position under mediaId and remembers the play flag, so the next
        // setupPlayer seeks there and skips the dialog. A second call, for example onStop followed
        // by onDestroy, finds player null and does nothing.
        if (player != null) {
            resumePosition = player.getCurrentPosition();
            try {
                historyStore.savePosition(mediaId, resumePosition);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    /**
     * While the controller is hidden, any key press shows it and is consumed; select-type keys
     * (D-pad center, Enter, gamepad A or select, numpad Enter) also toggle play and pause. While
     * the controller is visible, keys take the default path to the view's controls.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN && playerView != null && !playerView.isControllerVisible()) {
            playerView.showController();
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_SELECT || keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                player.setPlayWhenReady(!player.getPlayWhenReady());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Pauses first, then asks. "Cancelar" resumes playback even if it was paused before, and
     * "Aceptar" finishes the activity. The dialog stays cancelable, so dismissing it any other way
     * leaves playback paused.
     */
    @Override
    public void onBackPressed() {
        player.setPlayWhenReady(false);
        new AlertDialog.Builder(MediaActivity.this)
                .setTitle("Salir del reproductor").setMessage("Se cerrará la reproducción actual.")
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        player.setPlayWhenReady(true);
                    }
                }).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Shares videoUrl as a stream URI with mediaId as subject and title. onCreate shows
            // this button only for URLs without an http or https scheme.
            case R.id.iv_share:
                Uri uri = Uri.parse(videoUrl);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mediaId);
                shareIntent.putExtra(Intent.EXTRA_TITLE, mediaId);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Este contenido y más desde Film Plus");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                this.shareIntent = Intent.createChooser(shareIntent, "Compartir");
                if (this.shareIntent != null)
                    startActivity(this.shareIntent);
                break;
            // Origin and Referer are passed on only when non-empty, and the stored chooser intent
            // is cleared afterwards.
            case R.id.iv_download:
                HashMap<String, String> headers = new HashMap<>();
                if (origin != null && !origin.isEmpty())
                    headers.put("Origin", origin);
                if (referer != null && !referer.isEmpty())
                    headers.put("Referer", referer);

                MediaHelper.openVideoLink(this, mediaId, videoUrl, m3u8, headers);
                shareIntent = null;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        MediaHelper.setImmersiveStatusBar(this);
        // The accelerometer serves only as a trigger; onSensorChanged ignores the sensor values
        // and reads the display rotation.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // On API 28 and above, the video may extend into display cutout areas along the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }

        playerView = findViewById(R.id.player_view);
        loadingBar = findViewById(R.id.progressBar);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        shareButton = findViewById(R.id.iv_share);
        downloadButton = findViewById(R.id.iv_download);
        titleView = findViewById(R.id.tv_title);
        coverView = findViewById(R.id.tapa);

        // A spreading pinch (scale factor above 1) switches to fixed-width filling; a pinching-in
        // gesture returns to fitting the whole frame.
        ScaleGestureDetector detector = new ScaleGestureDetector(this, new ScaleListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (detector.getScaleFactor() > 1)
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                else
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                return true;
            }
        });

        // Returning true bypasses PlayerView's own touch handling. Each finger lift toggles the
        // controller, and every event is still fed to the scale detector.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (playerView.isControllerVisible())
                        playerView.hideController();
                    else
                        playerView.showController();
                }
                detector.onTouchEvent(event);
                return true;
            }
        });

        // The post waits until the view is attached; OrientationCallback then runs 200 ms later.
        playerView.post(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new OrientationCallback(MediaActivity.this), 200);
            }
        });

        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("video");
        Log.d("STATE_TAG", videoUrl);
        // This flag is the m3u8 switch that forces HLS in startPlayback.
        m3u8 = intent.getBooleanExtra("isVideo", false);
        isLocal = intent.getBooleanExtra("isLocal", false);
        mediaId = intent.getStringExtra("id");
        referer = intent.getStringExtra("referer");
        webResult = (WebResult) intent.getSerializableExtra("result");
        origin = getIntent().getStringExtra("origin");
        historyStore = new PlaybackHistory(this);

        titleView.setText(mediaId);
        // HTTP and HTTPS URLs hide the share button and keep the download button; any other URL
        // hides the download button and keeps share. Both contains calls run because of the
        // non-short-circuit operator, with the same result.
        if (videoUrl.contains("http://") | videoUrl.contains("https://"))
            shareButton.setVisibility(View.GONE);
        else
            downloadButton.setVisibility(View.GONE);

        playerView.setKeepScreenOn(true);

        playerView.setControllerVisibilityListener(new ControllerVisibilityListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the player is released as soon as the activity pauses; above that,
        // release waits for onStop, so playback stays alive while the activity is visible but not
        // focused. The sensor listener is removed on every pause.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Above API 23, onStart has normally built the player already, so this call runs only when
        // player is null at this point.
        if (Util.SDK_INT <= 23 || player == null) {
            setupPlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
        // The listener is registered only when an accelerometer was found in onCreate.
        if (rotationSensor != null) {
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop on the same API range, so each start builds exactly one player and
        // each stop releases it.
        if (Util.SDK_INT > 23) {
            setupPlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * Example: a rotation change from ROTATION_90 to ROTATION_270 posts one OrientationCallback
     * 200 ms later, and further events that still read ROTATION_270 do nothing.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();

        if (displayRotation != rotation) {
            displayRotation = rotation;
            handler.postDelayed(new OrientationCallback(MediaActivity.this), 200);
        }
    }

    /**
     * Empty adapter so onCreate can override only onScale in its anonymous subclass.
     */
    public static class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
