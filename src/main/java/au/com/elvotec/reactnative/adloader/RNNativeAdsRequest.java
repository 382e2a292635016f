/*
 * Holds one ad request's UUID, its loader, the built request and, once loaded, its native ad as
 * values in the module's request map.
 */
package au.com.elvotec.reactnative.adloader;

import com.google.android.gms.ads.AdLoader;

public class RNNativeAdsRequest {
  String uuid;
  AdLoader adLoader;
  Object request;
  Object nativeAd;

  public RNNativeAdsRequest(String uuid, AdLoader adLoader, Object request) {
    this.uuid = uuid;
    this.adLoader = adLoader;
    this.request = request;
  }
}
