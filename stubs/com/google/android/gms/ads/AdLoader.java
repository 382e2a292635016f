/* Stand-in for the Google Mobile Ads SDK (an ad service that needs Google's ad servers): called members only. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.util.HashMap;
import java.util.Map;

public class AdLoader {
  private final String adUnitId;
  private final Map<String, NativeCustomFormatAd.OnCustomFormatAdLoadedListener> formats;
  private final AdListener adListener;

  private AdLoader(Builder builder) {
    adUnitId = builder.adUnitId;
    formats = new HashMap<>(builder.formats);
    adListener = builder.adListener;
  }

  /** Loads the ad put up for this unit if its format was asked for; otherwise no fill. */
  public void loadAd(AdRequest request) {
    StandInAds.deliverLater(() -> {
      NativeCustomFormatAd ad = StandInAds.customFormatAd(adUnitId);
      if (ad != null && formats.containsKey(ad.getCustomFormatId())) {
        formats.get(ad.getCustomFormatId()).onCustomFormatAdLoaded(ad);
      } else if (adListener != null) {
        adListener.onAdFailedToLoad(StandInAds.noFill());
      }
    });
  }

  public static class Builder {
    private final String adUnitId;
    private final Map<String, NativeCustomFormatAd.OnCustomFormatAdLoadedListener> formats = new HashMap<>();
    private AdListener adListener;

    public Builder(Context context, String adUnitId) {
      this.adUnitId = adUnitId;
    }

    /** The stand-in takes no clicks of its own, so the click listener is never called. */
    public Builder forCustomFormatAd(String customFormatId,
        NativeCustomFormatAd.OnCustomFormatAdLoadedListener loadedListener,
        NativeCustomFormatAd.OnCustomClickListener clickListener) {
      formats.put(customFormatId, loadedListener);
      return this;
    }

    public Builder withAdListener(AdListener adListener) {
      this.adListener = adListener;
      return this;
    }

    public AdLoader build() {
      return new AdLoader(this);
    }
  }
}
