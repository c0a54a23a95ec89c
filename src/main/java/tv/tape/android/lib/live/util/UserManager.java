package tv.tape.android.lib.live.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Helper to get a unique (installation) id
 */
public class UserManager {

	private static String installationId = null;


	// Get installation generic id, creating it on first use.
	public static synchronized String getInstallationId(Context context) {
		// Cached after the first successful read, so the file is read at most once per process.
		if (installationId == null) {
			// Kept in app-private storage; it survives restarts until app data is cleared or the
			// app is removed.
			File installation = new File(context.getFilesDir(), "INSTALLATION");

			try {
				if (!installation.exists()) {
					writeInstallationId(installation);
				}
				installationId = readInstallationId(installation);
			} catch (Exception e) {
				// Any I/O failure propagates unchecked to the caller.
				throw new RuntimeException(e);
			}
		}
		return installationId;

	}


	// Reads installation id from the file
	private static String readInstallationId(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");

		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();

		return new String(bytes);
	}


	// Writes installation id to the file
	private static void writeInstallationId(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);

		String id = UUID.randomUUID().toString();
		// Written and read with the platform default charset; a UUID string is ASCII, so both
		// sides agree.
		out.write(id.getBytes());
		out.close();
	}

}
