package tv.tape.android.lib.live.util;

import android.content.Intent;
import android.net.Uri;

public class IntentFactory {

	/**
	 * Create a {@link Intent} for opening an email client with prefilled To (support address) and Subject (feedback).
	 * An additional app info string that is added to the body text.<br/>
	 * <br/>
	 * <b>Note:</b> Uses the mailto: prefix so only email apps are targeted.
	 *
	 * @param appInfo the {@link String} containing a description of the app
	 * @return the prepared {@link Intent}
	 */
	public static Intent createFeedbackIntent(String appInfo) {
		// ACTION_SENDTO with a mailto Uri resolves only to email apps.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "support+mobile@mail.example", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Example live Android feedback");
		// Leading blank lines leave room for the user's message above the app info.
		intent.putExtra(Intent.EXTRA_TEXT, "\n\nApp Info: " + appInfo);

		return intent;
	}


	/**
	 * Create a {@link Intent} for opening an email client with a given recipient and subject to be prefilled. <br/>
	 * <br/>
	 * <b>Note:</b> Uses the mailto: prefix so only email apps are targeted.
	 *
	 * @param recipient the email address of the receiver
	 * @param subject   the subject line to be prefilled
	 * @return the prepared {@link Intent}
	 */
	public static Intent createMailIntent(String recipient, String subject) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", recipient, null));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		return intent;
	}


	/**
	 * Create an Intent that opens the profile at twitter (either via app or browser)
	 */
	public static Intent createTwitterFollowIntent() {
		Uri uri = Uri.parse("https://twitter.com/intent/follow?user_id=123456789");

		return new Intent(Intent.ACTION_VIEW, uri);
	}


	/**
	 * Create an Intent that opens the Facebook page (app only)
	 */
	public static Intent createFacebookAppIntent() {
		// The fb scheme resolves only with the Facebook app installed; otherwise startActivity
		// throws ActivityNotFoundException, and createFacebookWebIntent covers that case.
		Uri uri = Uri.parse("fb://page/123456789");

		return new Intent(Intent.ACTION_VIEW, uri);
	}


	/**
	 * Create an Intent that opens the Facebook page (web only, not sub domain mobile.)
	 */
	public static Intent createFacebookWebIntent() {
		Uri uri = Uri.parse("http://www.facebook.com/example");

		return new Intent(Intent.ACTION_VIEW, uri);
	}

}
