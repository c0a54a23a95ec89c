package tv.tape.android.lib.live.exoplayer;

import android.media.MediaCodec;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Player for an HLS stream. The renderer builder loads the stream; the listeners are told the
 * state: preparing while it loads, then buffering and ready, idle after an error or release. The
 * surface it is given is kept for the video; there is no decoding here, so nothing is drawn on it.
 */
public class HLSPlayer {

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /**
     * Errors the player recovers from or only reports; Listener.onError gets those that stop it.
     */
    public interface InternalErrorListener {
        void onError(Exception e);

        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onLoadError(int sourceId, IOException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    /**
     * Loads the stream for a player and answers, on the main thread, with onRenderers or
     * onRenderersError; after cancel it answers nothing.
     */
    public interface RendererBuilder {
        void buildRenderers(HLSPlayer player);

        void cancel();
    }

    private final RendererBuilder rendererBuilder;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<InternalErrorListener> internalErrorListeners = new CopyOnWriteArrayList<>();

    private int state = ExoPlayer.STATE_IDLE;
    private boolean playWhenReady;
    private Surface surface;

    public HLSPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addInternalErrorListener(InternalErrorListener listener) {
        internalErrorListeners.add(listener);
    }

    /**
     * Starts loading the stream; does nothing while it is loading or loaded.
     */
    public void prepare() {
        if (state == ExoPlayer.STATE_IDLE) {
            setState(ExoPlayer.STATE_PREPARING);
            rendererBuilder.buildRenderers(this);
        }
    }

    /**
     * Called by the renderer builder once the stream is loaded; the size is 0 when the stream
     * does not give one.
     */
    public void onRenderers(int videoWidth, int videoHeight) {
        if (state != ExoPlayer.STATE_PREPARING) {
            return;
        }
        if (videoWidth > 0 && videoHeight > 0) {
            for (Listener listener : listeners) {
                listener.onVideoSizeChanged(videoWidth, videoHeight, 0, 1f);
            }
        }
        setState(ExoPlayer.STATE_BUFFERING);
        setState(ExoPlayer.STATE_READY);
    }

    public void onRenderersError(Exception e) {
        if (state != ExoPlayer.STATE_PREPARING) {
            return;
        }
        for (InternalErrorListener listener : internalErrorListeners) {
            if (e instanceof IOException) {
                listener.onLoadError(0, (IOException) e);
            } else {
                listener.onError(e);
            }
        }
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        setState(ExoPlayer.STATE_IDLE);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Returns once the player no longer uses the surface.
     */
    public void blockingClearSurface() {
        surface = null;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            setState(state);
        }
    }

    /**
     * A live stream plays from its live edge: there is no other position to go to.
     */
    public void seekTo(long positionMs) {
    }

    public void release() {
        rendererBuilder.cancel();
        surface = null;
        setState(ExoPlayer.STATE_IDLE);
    }

    private void setState(int state) {
        this.state = state;
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }
}
