package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit, which is not served: the app only hands it to Fabric.
 */
public class Crashlytics {
}
