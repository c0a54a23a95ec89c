/*
 * Logging entry points whose bodies are empty, so every call here discards its message.
 */
package tv.tape.android.lib.live.util;

public class TapeLog {

	public static void logInfo(String message) {
	}


	public static void logError(String message) {
	}


	public static void logException(String message, Exception e) {
	}


	public static void logWarning(String message) {
	}

}
