/* Stand-in for the Google Mobile Ads SDK (an ad service that needs Google's ad servers): called members only. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {
  private MobileAds() {
  }

  /** The only adapter is the stand-in itself, ready at once. */
  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    AdapterStatus ready = () -> AdapterStatus.State.READY;
    listener.onInitializationComplete(
        () -> Collections.singletonMap(MobileAds.class.getName(), ready));
  }
}
