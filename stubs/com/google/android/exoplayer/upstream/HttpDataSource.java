package com.google.android.exoplayer.upstream;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer r1's HTTP data source: only the error for an HTTP status that is not a
 * success, with that status.
 */
public interface HttpDataSource {
    class InvalidResponseCodeException extends IOException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode);
            this.responseCode = responseCode;
        }
    }
}
