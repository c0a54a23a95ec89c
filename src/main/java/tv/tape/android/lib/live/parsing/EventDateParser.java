package tv.tape.android.lib.live.parsing;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import tv.tape.android.lib.live.util.TapeLog;

public class EventDateParser {

	/**
	 * Parses an event date/time string in ISO format and returns the according {@link DateTime} representation.
	 * @param unParsedDate the date time string to be parsed, i.e. '2015-09-22T21:37:00Z'
	 * @return the {@link DateTime} representation of the string or null
	 */
	public DateTime parseDate(String unParsedDate) {
		DateTime parsedDate = null;

		if (unParsedDate != null) {
			try {
				// Parsing in UTC gives the result the UTC zone whatever the device zone is;
				// malformed text throws and ends as null below.
				parsedDate = new DateTime(unParsedDate, DateTimeZone.UTC);
			} catch (Exception e) {
				TapeLog.logError("Unable to parse date" + e);
				parsedDate = null;
			}
		}

		return parsedDate;
	}

}
