package tv.tape.live.tracking;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tv.tape.android.lib.live.util.TapeLog;
import tv.tape.android.lib.live.util.UserManager;
import tv.tape.androidtv.R;
import tv.tape.live.TapeLiveApplication;

/**
 * Tracker for Google Analytics.
 */
public class AnalyticsTracker {
	private static TapeLiveApplication application;
	private static Tracker tracker;


	/**
	 * Injects the Application for which the tracker shall track
	 */
	public static void setApplication(TapeLiveApplication application) {
		AnalyticsTracker.application = application;
	}


	/**
	 * Get an instance of the global tracker
	 * @return The default tracker
	 */
	public static synchronized Tracker getTracker() {
		// Returns null until setApplication has been called, so every caller must check for null;
		// each such call logs the error again.
		if (AnalyticsTracker.application == null) {
			TapeLog.logError("No Application set for Analytics tracking!");
			return null;
		}
		// The tracker is built once on first use and then reused; the method is synchronized so
		// concurrent first calls cannot create two trackers.
		if (AnalyticsTracker.tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(AnalyticsTracker.application);
			AnalyticsTracker.tracker = analytics.newTracker(R.xml.global_tracker);
			AnalyticsTracker.tracker.setClientId(UserManager.getInstallationId(AnalyticsTracker.application));
			AnalyticsTracker.tracker.enableAdvertisingIdCollection(true);
		}

		return AnalyticsTracker.tracker;
	}


	/**
	 * Track an implicit user action
	 * @param category The type of action, e.g. "follow"
	 * @param name The name of an item the action applies to, e.g. "sponsor id"
	 */
	public static void trackImplicitAction(String category, String name, long quantity) {
		// The second getTracker call returns the same cached instance. Without an application the
		// hit is dropped.
		if (getTracker() != null) {
			getTracker().send(new HitBuilders.EventBuilder()
					.setCategory("implicit_action")
					.setAction(category)
					.setLabel(name)
					.setValue(quantity)
					.build());
		}
	}


	/**
	 * Track an explicit user action
	 * @param category The type of action, e.g. "vote"
	 * @param name The name of an item the action applies to, e.g. "sponsor id"
	 */
	public static void trackUiAction(String category, String name, long quantity) {
		if (getTracker() != null) {
			getTracker().send(new HitBuilders.EventBuilder()
					.setCategory("ui_action")
					.setAction(category)
					.setLabel(name)
					.setValue(quantity)
					.build());
		}
	}
}
