/*
 * Fetches the playlist on a new thread and scans it for the first RESOLUTION attribute. It then
 * posts the result to the main looper, which calls the player's onRenderers with the size or
 * onRenderersError with the failure. The volatile canceled flag is the only state shared across
 * threads: cancel sets it, buildRenderers clears it, and the posted runnable reads it. A cancel
 * made before that runnable runs therefore drops the result. When no size is found, onRenderers
 * receives 0 by 0.
 */
package tv.tape.android.lib.live.exoplayer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads an HLS playlist on a background thread with the given user agent; the connection sends
 * the cookies of the default CookieHandler. An HTTP error status becomes an
 * InvalidResponseCodeException with that status; a body that is no playlist, an IOException.
 */
public class HlsRendererBuilder implements HLSPlayer.RendererBuilder {
    /**
     * Reads width and height as decimal digits, so "RESOLUTION=1280x720" gives 1280 and 720. A
     * number too large for an int makes parseInt throw, and that is reported as a load error.
     */
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    /**
     * Bound to the main looper, so the player is always called back on the main thread.
     */
    private final Handler mainHandler;
    private final String userAgent;
    private final String url;
    private volatile boolean canceled;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(final HLSPlayer player) {
        // Cleared so that the builder can be used again after a cancel.
        canceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                int width = 0;
                int height = 0;
                try {
                    // The size of the first variant that gives one.
                    Matcher resolution = RESOLUTION.matcher(loadPlaylist());
                    if (resolution.find()) {
                        width = Integer.parseInt(resolution.group(1));
                        height = Integer.parseInt(resolution.group(2));
                    }
                } catch (Exception e) {
                    error = e;
                }
                // Copied into final locals so that the posted runnable can capture them.
                final Exception loadError = error;
                final int videoWidth = width;
                final int videoHeight = height;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the posted runnable runs, so a cancel made before this
                        // point drops the result.
                        if (canceled) {
                            return;
                        }
                        if (loadError != null) {
                            player.onRenderersError(loadError);
                        } else {
                            player.onRenderers(videoWidth, videoHeight);
                        }
                    }
                });
            }
        }, "HlsRendererBuilder").start();
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    private String loadPlaylist() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        try {
            int responseCode = connection.getResponseCode();
            // Any status outside 2xx fails; a 404, for example, gives an exception that carries
            // 404.
            if (responseCode < 200 || responseCode > 299) {
                throw new HttpDataSource.InvalidResponseCodeException(responseCode);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            // Always decoded as UTF-8, whatever charset the server names.
            String playlist = body.toString("UTF-8");
            // A leading byte-order mark would also fail this check.
            if (!playlist.startsWith("#EXTM3U")) {
                throw new IOException("Not an HLS playlist: " + url);
            }
            return playlist;
        } finally {
            // Runs both on success and on every throw above.
            connection.disconnect();
        }
    }
}
