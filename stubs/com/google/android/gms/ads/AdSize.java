/* Stand-in for the Google Mobile Ads SDK (an ad service that needs Google's ad servers): called members only. */
package com.google.android.gms.ads;

import android.content.Context;

/** Sizes in dp, as the SDK documents them. */
public final class AdSize {
  public static final AdSize BANNER = new AdSize(320, 50);
  public static final AdSize LARGE_BANNER = new AdSize(320, 100);
  public static final AdSize FULL_BANNER = new AdSize(468, 60);
  public static final AdSize LEADERBOARD = new AdSize(728, 90);
  public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
  public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);
  public static final AdSize FLUID = new AdSize(-3, -4);

  private final int width;
  private final int height;

  public AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getWidthInPixels(Context context) {
    return toPixels(width, context);
  }

  public int getHeightInPixels(Context context) {
    return toPixels(height, context);
  }

  private static int toPixels(int dp, Context context) {
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }
}
