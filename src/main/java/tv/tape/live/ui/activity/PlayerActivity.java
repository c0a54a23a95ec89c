/*
 * Plays an event's live HLS stream full screen. onCreate reads the Event extra and asks
 * LiveApiClient for a stream URL, and the callback builds an HLSPlayer through startPlayback. The
 * player gets its output surface from whichever of startPlayback or onSurfaceTextureAvailable runs
 * second. onPause and onResume switch playWhenReady, and onDestroy detaches the surface listener
 * and releases the player. One Handler with three delayed runnables drives the action bar, the
 * controls and the system bars: clicks toggle them and touches push back the automatic hide.
 */
package tv.tape.live.ui.activity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.upstream.HttpDataSource;

import java.io.IOException;

import tv.tape.android.lib.live.api.LiveApiClient;
import tv.tape.android.lib.live.exoplayer.HLSPlayer;
import tv.tape.android.lib.live.exoplayer.HlsRendererBuilder;
import tv.tape.android.lib.live.exoplayer.VideoTextureView;
import tv.tape.android.lib.live.manager.TicketManager;
import tv.tape.android.lib.live.model.Event;
import tv.tape.android.lib.live.util.TapeLog;
import tv.tape.androidtv.R;
import tv.tape.live.TapeLiveApplication;

public class PlayerActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener {

    @Bind(R.id.fullscreenContentControls)
    View mControlsView;
    @Bind(R.id.videoTextureView)
    VideoTextureView videoTextureView;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.fullScreenContainer)
    RelativeLayout fullScreenContainer;


    /**
     * Null until a stream URL arrives and again after releasePlayer, so every use checks it first.
     */
    private HLSPlayer player;
    /**
     * Holds the state that toggleControls chooses from; it changes when a show or hide is
     * requested, not when the delayed runnables run.
     */
    private boolean controlsVisible;

    /**
     * Built while the activity is constructed, so every runnable posted here runs on that same UI
     * thread, and removeCallbacks can cancel them.
     */
    private final Handler handler = new Handler();
    /**
     * Kept so showNotAuthorized can remove the ticket for this event; stays null when the intent
     * has no extras.
     */
    private Event event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);
        // Must follow setContentView, since binding looks the views up in the layout just set, and
        // the listener setup below uses those fields.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        controlsVisible = true;
        // The touch listener returns false, so the same tap still reaches the click listener and
        // toggles the controls.
        fullScreenContainer.setOnTouchListener(touchListener);
        fullScreenContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });


        // Registered before the URL request, so a surface that appears after the player exists is
        // handed to it through onSurfaceTextureAvailable.
        videoTextureView.setSurfaceTextureListener(this);

        event = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields null here, and that null is still passed to fetchStreamUrl
            // below.
            event = (Event) extras.getSerializable("event_extra");

            LiveApiClient.StreamUrlListener urlCallback = new LiveApiClient.StreamUrlListener() {
                @Override
                public void onStreamUrlReceived(String streamUrl, boolean userNotAuthorized) {
                    // A null URL means no stream; userNotAuthorized then picks which message the
                    // user sees.
                    if (streamUrl != null) {
                        // A screen that is already gone gets no player: nothing would release it.
                        if (getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                            TapeLog.logInfo("Playing stream: " + streamUrl);
                            startPlayback(streamUrl);
                            // startPlayback has just assigned player, so it is non-null here. Playback
                            // starts at once on a screen in front; on a paused one, onResume starts it.
                            player.setPlayWhenReady(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
                        }
                    } else {
                        TapeLog.logError("Player did not receive a streaming url. ");
                        if (userNotAuthorized) {
                            showNotAuthorized();
                        } else {
                            showBadUrlMessage();
                        }
                    }
                }
            };
            // The URL may come back later, after the screen has paused or closed, which is why the
            // callback checks the lifecycle state.
            LiveApiClient.getInstance().fetchStreamUrl(event, urlCallback);
        } else {
            TapeLog.logError("No extras set. Player did not receive an event object");
            showBadUrlMessage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Only pauses; the player and its buffers stay until onDestroy releases them.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    private void showNotAuthorized(){
        Toast.makeText(this, getString(R.string.lib_not_authorized_message), Toast.LENGTH_LONG).show();
        // Besides the toast, this drops the stored ticket for the event, both for a refused URL
        // request and for a 401 during playback.
        TicketManager.getInstance().removeTicket(this, event);
    }
    private void showBadUrlMessage(){
        Toast.makeText(this, getString(R.string.lib_bad_url_message), Toast.LENGTH_LONG).show();
    }

    private void onFirstFrame() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hides the controls 100 ms after the screen appears; a touch before then postpones the
        // hide to 3000 ms after that touch.
        scheduleHideControls(100);
    }

    @Override
    protected void onDestroy() {
        // Detached before releasing, so no surface callback reaches this activity while it is
        // being torn down.
        videoTextureView.setSurfaceTextureListener(null);
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Logs and returns without effect when no player exists yet.
     */
    public void attachPlayerListeners() {
        if (player == null) {
            TapeLog.logError("No VideoPlayer to attach listeners!");
            return;
        }
        player.addListener(playerListener);
    }

    private void startPlayback(String streamUrl) {
        // Releasing first means a second URL callback replaces the earlier player instead of
        // leaving it running.
        releasePlayer();
        player = new HLSPlayer(createRendererBuilder(streamUrl));

        attachPlayerListeners();

        // Playback is asked to start from position 0.
        player.seekTo(0L);


        // Internal errors are only logged; unlike playerListener.onError, they change no UI.
        player.addInternalErrorListener(new HLSPlayer.InternalErrorListener() {
            @Override
            public void onError(Exception e) {
                TapeLog.logError("" + e);

            }

            @Override
            public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
                TapeLog.logError("" + e);
            }

            @Override
            public void onAudioTrackWriteError(AudioTrack.WriteException e) {
                TapeLog.logError("" + e);
            }

            @Override
            public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
                TapeLog.logError("" + e);
            }

            @Override
            public void onCryptoError(MediaCodec.CryptoException e) {
                TapeLog.logError("" + e);
            }

            @Override
            public void onLoadError(int sourceId, IOException e) {
                TapeLog.logError("" + e);
            }

            @Override
            public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

            }
        });

        // The surface is attached here only if the TextureView already has one; otherwise
        // onSurfaceTextureAvailable attaches it once it exists.
        player.prepare();
        if (videoTextureView != null && videoTextureView.getSurfaceTexture() != null) {
            player.setSurface(new Surface(videoTextureView.getSurfaceTexture()));
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The listener is removed before release, so the released player sends no more state
            // or error callbacks to this screen.
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
    }

    private HLSPlayer.RendererBuilder createRendererBuilder(String streamUrl) {
        // The request for the stream uses the application's user agent.
        return new HlsRendererBuilder(PlayerActivity.this, TapeLiveApplication.getUserAgent(), streamUrl);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Covers the order where the player was built before the TextureView had a surface.
        if (player != null) {
            player.prepare();
            player.setSurface(new Surface(surfaceTexture));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) {
            // The player lets go of its surface before the texture behind it goes away.
            player.blockingClearSurface();
        }
        // Returning true lets TextureView release the SurfaceTexture, which nothing here keeps.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionHandled;
        if (item.getItemId() == android.R.id.home) {
            // The home arrow leaves by navigating up to the parent screen rather than finishing
            // only this one.
            NavUtils.navigateUpFromSameTask(this);
            actionHandled = true;
        } else {
            actionHandled = super.onOptionsItemSelected(item);
        }
        return actionHandled;
    }

    private void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }


    /**
     * Hides the status and navigation bars; with IMMERSIVE_STICKY, a swipe from the edge shows
     * them briefly without clearing these flags.
     */
    private final Runnable hideSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
            videoTextureView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    /**
     * Runs 300 ms after showControls, once the system bars have begun to return.
     */
    private final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            mControlsView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Posted only by scheduleHideControls, so only the latest pending hide runs.
     */
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Hides the action bar and controls at once; the system bars follow 300 ms later through
     * hideSystemUiRunnable.
     */
    private void hideControls() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mControlsView.setVisibility(View.GONE);

        // The flag flips now, so a second tap within 300 ms toggles back; the removeCallbacks
        // below cancels the opposite pending runnable for that case.
        controlsVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        handler.removeCallbacks(showControlsRunnable);
        handler.postDelayed(hideSystemUiRunnable, 300);
    }

    /**
     * Brings the system bars back at once and the action bar and controls 300 ms later; the LAYOUT
     * flags keep the content laid out under the bars, so the video does not shift as they appear.
     */
    @SuppressLint("InlinedApi")
    private void showControls() {
        // Show the system bar
        videoTextureView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // As in hideControls, the flag changes before the delayed runnable runs, and the pending
        // hide of the system bars is cancelled.
        controlsVisible = true;

        // Schedule a runnable to display UI elements after a delay
        handler.removeCallbacks(hideSystemUiRunnable);
        handler.postDelayed(showControlsRunnable, 300);
    }

    /**
     * Shows the progress bar while the player is preparing or buffering, and hides it when the
     * player is idle or ready.
     */
    private final HLSPlayer.Listener playerListener = new HLSPlayer.Listener() {
        @Override
        public void onStateChanged(boolean playWhenReady, int state) {
            switch (state) {
                case ExoPlayer.STATE_BUFFERING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case ExoPlayer.STATE_IDLE:
                    progressBar.setVisibility(View.GONE);
                    break;
                case ExoPlayer.STATE_PREPARING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case ExoPlayer.STATE_READY:
                    progressBar.setVisibility(View.GONE);
                    break;
                case ExoPlayer.STATE_ENDED:
                    PlayerActivity.this.onFirstFrame();
                    break;
            }
        }

        @Override
        public void onError(Exception e) {
            progressBar.setVisibility(View.GONE);
            TapeLog.logError("HLS Player error: " + e);
            // Only an HTTP 401 gets handling beyond the log; any other error just hides the
            // progress bar.
            if (e instanceof HttpDataSource.InvalidResponseCodeException) {
                HttpDataSource.InvalidResponseCodeException responseCodeException = (HttpDataSource.InvalidResponseCodeException) e;
                if (responseCodeException.responseCode == 401) {
                    TapeLog.logError("User not authorized to watch stream");
                    showNotAuthorized();
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (videoTextureView != null) {
                // The ratio is display width over height: 1280×720 with pixel ratio 1.0 gives
                // 1.78, and 1440×1080 with ratio 0.75 gives 1.0. A height of 0 falls back to 1
                // instead of dividing by zero.
                videoTextureView.setVideoWidthHeightRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
            }
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            scheduleHideControls(3000);
            // Returning false leaves the event for the click listener; each touch only pushes the
            // hide back to 3000 ms.
            return false;
        }
    };

    private void scheduleHideControls(int timeMillis) {
        // Cancelling first makes the latest call win: touches at 0 and 2000 ms hide the controls
        // at 5000 ms, not 3000 ms.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, timeMillis);
    }
}
