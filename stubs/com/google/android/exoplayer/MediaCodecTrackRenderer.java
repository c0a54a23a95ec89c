package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1's decoding renderer: only the error type that the app names.
 */
public class MediaCodecTrackRenderer {
    public static class DecoderInitializationException extends Exception {
        public DecoderInitializationException(String message) {
            super(message);
        }
    }
}
