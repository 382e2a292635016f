/* Stand-in for the Google Mobile Ads SDK (an ad service that needs Google's ad servers): called members only. */
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdLoaded() {
  }

  public void onAdFailedToLoad(LoadAdError adError) {
  }
}
