package com.google.android.exoplayer.audio;

/**
 * Stand-in for ExoPlayer r1's audio track: only the error types that the app names.
 */
public class AudioTrack {
    public static class InitializationException extends Exception {
        public InitializationException(String message) {
            super(message);
        }
    }

    public static class WriteException extends Exception {
        public WriteException(String message) {
            super(message);
        }
    }
}
