/* Stand-in for the Google Mobile Ads SDK (an ad service that needs Google's ad servers): called members only. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the stand-in serves: only the ads that a test's or the example's own call has put up for an
 * ad unit id. Anything else answers no fill. Results come later on the main looper, as the SDK's do.
 */
public final class StandInAds {
  private static final Set<String> banners = new HashSet<>();
  private static final Map<String, NativeCustomFormatAd> customFormatAds = new HashMap<>();

  private StandInAds() {
  }

  public static void putUpBanner(String adUnitId) {
    banners.add(adUnitId);
  }

  public static void putUpCustomFormatAd(String adUnitId, NativeCustomFormatAd ad) {
    customFormatAds.put(adUnitId, ad);
  }

  public static void takeAllDown() {
    banners.clear();
    customFormatAds.clear();
  }

  static boolean servesBanner(String adUnitId) {
    return banners.contains(adUnitId);
  }

  static NativeCustomFormatAd customFormatAd(String adUnitId) {
    return customFormatAds.get(adUnitId);
  }

  static LoadAdError noFill() {
    return new LoadAdError(3, "No fill.");
  }

  static void deliverLater(Runnable result) {
    new Handler(Looper.getMainLooper()).post(result);
  }
}
