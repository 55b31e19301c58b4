/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it lets the app's code run
 * and shows no ads.
 */
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's adapter status map.
 */
public interface InitializationStatus {
}
