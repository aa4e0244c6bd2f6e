package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash reporter, which no registry serves: a kit that Fabric.with
 * takes; it reports nothing.
 */
public class Crashlytics {
}
