/* Stand-in for the Google Mobile Ads SDK (an ad service that needs Google's ad servers): called members only. */
package com.google.android.gms.ads.nativead;

import java.util.List;

public interface NativeCustomFormatAd {
  String getCustomFormatId();

  List<String> getAvailableAssetNames();

  CharSequence getText(String assetName);

  NativeAd.Image getImage(String assetName);

  void recordImpression();

  void performClick(String assetName);

  interface OnCustomFormatAdLoadedListener {
    void onCustomFormatAdLoaded(NativeCustomFormatAd ad);
  }

  interface OnCustomClickListener {
    void onCustomClick(NativeCustomFormatAd ad, String assetName);
  }
}
