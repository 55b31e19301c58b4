/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it lets the app's code run
 * and shows no ads.
 */
package com.google.ads.mediation.admob;

/** Names AdMob's network extras in an AdRequest. */
public class AdMobAdapter {
}
