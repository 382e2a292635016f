/* Stand-in for the Google Mobile Ads SDK (an ad service that needs Google's ad servers): called members only. */
package com.google.android.gms.ads.nativead;

import android.net.Uri;

public abstract class NativeAd {
  public abstract static class Image {
    public abstract Uri getUri();

    public abstract double getScale();
  }
}
