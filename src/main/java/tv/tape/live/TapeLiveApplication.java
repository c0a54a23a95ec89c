package tv.tape.live;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import tv.tape.android.lib.live.api.LiveApiClient;
import tv.tape.android.lib.live.util.TapeLog;
import tv.tape.android.lib.live.util.UserManager;
import tv.tape.live.tracking.AnalyticsTracker;

public class TapeLiveApplication extends Application {

	private static Context appContext;


	@Override
	public void onCreate() {
		super.onCreate();

		Fabric.with(this, new Crashlytics());

		// Must be set before setup below, because getVersionCode returns 0 while appContext is
		// null.
		appContext = getApplicationContext();

		AnalyticsTracker.setApplication(this);

		// getInstallationId throws RuntimeException if the id file cannot be written or read,
		// which aborts onCreate.
		LiveApiClient.setup(appContext,
				"example android live",
				UserManager.getInstallationId(appContext),
				String.valueOf(getVersionCode())
		);

		LiveApiClient.getInstance();

		TapeLog.logInfo(getAppDescription());
	}


	/**
	 * Gets a detailed app description.
	 * Technically this can be called from everywhere after Applications's {@link #onCreate()} has been called and the {@link #appContext} variable is valid.
	 *
	 * @return String containing app name and ID, version name and version code
	 */
	public static String getAppDescription() {
		// Unlike the other getters, this uses appContext without a null check and throws
		// NullPointerException before onCreate.
		return "'" + getAppName() + "' " + getVersionName() + " (" + getVersionCode() + ")  - " + appContext.getPackageName();
	}


	/**
	 * Gets the localized app name from the manifest.
	 *
	 * @return the localized app name
	 */
	public static String getAppName() {
		String appName = null;

		if (appContext != null) {
			try {
				// labelRes is 0 when the label is a plain string rather than a resource; getString
				// then throws and null is returned.
				int labelResId = appContext.getApplicationInfo().labelRes;
				appName = appContext.getString(labelResId);

			} catch (Exception e) {
				TapeLog.logWarning("App name not found!");
			}
		}

		return appName;
	}


	/**
	 * Gets the version code of the app from the manifest.
	 *
	 * @return the version code
	 */
	public static int getVersionCode() {
		int versionCode = 0;

		if (appContext != null) {
			try {
				versionCode = appContext.getPackageManager().
						getPackageInfo(appContext.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				TapeLog.logWarning("Version Code not found!");
			}
		}

		return versionCode;
	}


	/**
	 * Gets the version name of the app from the manifest.
	 *
	 * @return the version name
	 */
	public static String getVersionName() {
		String versionName = null;

		if (appContext != null) {
			try {
				versionName = appContext.getPackageManager().
						getPackageInfo(appContext.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				TapeLog.logWarning("Version Name not found!");
			}
		}

		return versionName;
	}


	/**
	 * Gets the device model and manufacturer.
	 *
	 * @return device model
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;

		// Avoids repeating the brand, e.g. "Google" plus "Pixel" gives "Google Pixel", while a
		// model of "Google Pixel" stays as is; the match is case-sensitive.
		return (model.startsWith(manufacturer) ? model : manufacturer + " " + model);
	}


	/**
	 * Gets the version number of the Android OS (currently running).
	 *
	 * @return version identified by number
	 */
	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}


	/**
	 * Gets the custom user agent string.
	 *
	 * @return user agent
	 */
	public static String getUserAgent() {
		// i.e. ExampleLive/<version name> (Linux;Android <release>) ExoPlayerLib/1.5.6
		return "ExampleLive/" + getVersionName() + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/1.5.6";
	}


	/**
	 * Gets full debug info string
	 *
	 * @return info string containing app & device information
	 */
	public static String getFullDebugInfo() {
		return getAppDescription() + " - " + getDeviceName() + " - Android " + getAndroidVersion();
	}

}
