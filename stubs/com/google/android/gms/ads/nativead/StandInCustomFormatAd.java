/* Stand-in for the Google Mobile Ads SDK (an ad service that needs Google's ad servers): called members only. */
package com.google.android.gms.ads.nativead;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A custom-format ad that a test or the example puts up; it keeps its impressions and clicks. */
public class StandInCustomFormatAd implements NativeCustomFormatAd {
  private final String customFormatId;
  private final Set<String> assetNames = new LinkedHashSet<>();
  private final Map<String, CharSequence> texts = new HashMap<>();
  private final Map<String, NativeAd.Image> images = new HashMap<>();
  private int impressions;
  private final List<String> clickedAssets = new ArrayList<>();

  public StandInCustomFormatAd(String customFormatId) {
    this.customFormatId = customFormatId;
  }

  public StandInCustomFormatAd withText(String assetName, CharSequence text) {
    assetNames.add(assetName);
    texts.put(assetName, text);
    return this;
  }

  public StandInCustomFormatAd withImage(String assetName, Uri uri, double scale) {
    assetNames.add(assetName);
    images.put(assetName, new NativeAd.Image() {
      @Override
      public Uri getUri() {
        return uri;
      }

      @Override
      public double getScale() {
        return scale;
      }
    });
    return this;
  }

  @Override
  public String getCustomFormatId() {
    return customFormatId;
  }

  @Override
  public List<String> getAvailableAssetNames() {
    return new ArrayList<>(assetNames);
  }

  @Override
  public CharSequence getText(String assetName) {
    return texts.get(assetName);
  }

  @Override
  public NativeAd.Image getImage(String assetName) {
    return images.get(assetName);
  }

  @Override
  public void recordImpression() {
    // Only counts the impression here, unlike the Google Mobile Ads SDK, which reports it to
    // Google's ad servers.
    impressions++;
  }

  @Override
  public void performClick(String assetName) {
    // Only records the asset name here, whereas the Google Mobile Ads SDK reports the click.
    clickedAssets.add(assetName);
  }

  public int getImpressions() {
    return impressions;
  }

  public List<String> getClickedAssets() {
    return clickedAssets;
  }
}
