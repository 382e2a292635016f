/* Stand-in for the Google Mobile Ads SDK (an ad service that needs Google's ad servers): called members only. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

/** Keeps its loading, paused and destroyed state where a test can read it. */
public abstract class BaseAdView extends ViewGroup {
  private String adUnitId;
  private AdSize adSize;
  private AdListener adListener;
  private boolean loading;
  private boolean paused;
  private boolean destroyed;

  protected BaseAdView(Context context) {
    super(context);
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public AdSize getAdSize() {
    return adSize;
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(AdRequest request) {
    loading = true;
    StandInAds.deliverLater(() -> {
      loading = false;
      if (StandInAds.servesBanner(adUnitId)) {
        adListener.onAdLoaded();
      } else {
        adListener.onAdFailedToLoad(StandInAds.noFill());
      }
    });
  }

  public boolean isLoading() {
    return loading;
  }

  public void pause() {
    paused = true;
  }

  public void resume() {
    paused = false;
  }

  public void destroy() {
    destroyed = true;
  }

  public boolean isPaused() {
    return paused;
  }

  public boolean isDestroyed() {
    return destroyed;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
  }
}
