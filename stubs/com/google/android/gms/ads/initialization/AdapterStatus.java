/* Stand-in for the Google Mobile Ads SDK (an ad service that needs Google's ad servers): called members only. */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
  State getInitializationState();

  enum State {
    NOT_READY,
    READY
  }
}
