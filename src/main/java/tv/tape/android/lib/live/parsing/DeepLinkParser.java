package tv.tape.android.lib.live.parsing;

import android.net.Uri;

public class DeepLinkParser {


	/**
	 * Gets the ticket ID in the passed {@link Uri} (Deep Link), otherwise null
	 *
	 * @param uri the {@link Uri} that should be parsed
	 * @return the ID of the ticket or null
	 */
	public static String getTicketId(Uri uri) {
		String ticketId = null;

		// Literal-first equals keeps a null host from throwing; only the exact host "tickets" is
		// accepted.
		if (uri != null && "tickets".equals(uri.getHost())) {
			if (uri.getPathSegments().size() > 0) {
				ticketId = uri.getPathSegments().get(0);
			}
		}

		return ticketId;
	}

}
