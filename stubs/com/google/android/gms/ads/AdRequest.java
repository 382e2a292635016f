/* Stand-in for the Google Mobile Ads SDK (an ad service that needs Google's ad servers): called members only. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
  private final Bundle customTargeting;

  protected AdRequest(Bundle customTargeting) {
    this.customTargeting = customTargeting;
  }

  public Bundle getCustomTargeting() {
    return customTargeting;
  }
}
