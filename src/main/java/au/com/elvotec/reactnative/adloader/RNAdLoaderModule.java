/*
 * Bridges React Native scripts to the Mobile Ads SDK so they can create ad requests, report clicks
 * and drop requests, each identified by a random UUID. createAdsRequest reads a configuration map
 * and then works inside a UI block. There it either loads a banner into an existing BannerView or
 * builds an AdLoader for custom-format native ads. The UUID goes back through the callback, and
 * results arrive later as "nativeAdOnSuccess" or "nativeAdOnFailure" device events carrying that
 * UUID. The shared requests map links these steps: listeners look up their UUID and stay silent
 * once remove has deleted it, and clicked uses the native ad stored there.
 */
package au.com.elvotec.reactnative.adloader;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

public class RNAdLoaderModule extends ReactContextBaseJavaModule {
  private final static String TAG = "AdLoader";
  private final ReactApplicationContext reactContext;

  /**
   * Keyed by the UUID handed to JavaScript. The synchronized wrapper lets bridge calls and ad
   * callbacks, which can run on different threads, read and write it.
   */
  private Map<String, RNNativeAdsRequest> requests;

  public RNAdLoaderModule(ReactApplicationContext reactContext) {
    super(reactContext);
    
    requests = Collections.synchronizedMap(new HashMap<String, RNNativeAdsRequest>());
    this.reactContext = reactContext;

    // Initialization starts with each module instance, and nothing here waits for it before
    // loading ads; completion only logs each adapter's state.
    MobileAds.initialize(reactContext, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
          Log.d(TAG, "MobileAds initialize status: " + adapterClass + " " + statusMap.get(adapterClass).getInitializationState().name());
        }
      }
    });
  }

  /**
   * Emits through the device event emitter, so JavaScript listens by event name; params may be
   * null.
   */
  public void sendEvent(String eventName, @Nullable WritableMap params) {
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
  }

  @ReactMethod
  public void createAdsRequest(ReadableMap configuration, final Callback onCreate) {
    // This UUID identifies the request in the map, in the callback and in every event payload.
    final String uuid = UUID.randomUUID().toString();
    final String adUnitId = configuration.getString("adUnitId");
    final String customTemplateId = configuration.getString("customTemplateId");
    final ArrayList<Object> adTypes = configuration.getArray("adTypes").toArrayList();
    // Null when no host node handle is given; only the custom-format listener checks for null
    // before using it.
    final Integer reactTag = configuration.hasKey("adLoaderHostNodeHandle") ? configuration.getInt("adLoaderHostNodeHandle") : null;
    final Boolean fallbackToBanner = configuration.hasKey("fallbackToBanner") ? configuration.getBoolean("fallbackToBanner") : false;

    UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
    // The work runs in a UI block so the host view can be resolved from its tag. The onCreate
    // callback therefore fires when the block runs, after createAdsRequest has already returned.
    uiManager.addUIBlock(new UIBlock() {
        @Override
        public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
          // The banner path is taken only when adTypes is exactly ["DFPBanner"]. Any other list,
          // e.g. ["DFPBanner", "NativeCustomTemplate"], goes to the AdLoader path, where only
          // NativeCustomTemplate entries register a listener.
          if (adTypes.size() == 1 && adTypes.get(0).equals("DFPBanner")) {
            RNNativeAdsRequest request = loadAdInBannerView(nativeViewHierarchyManager, reactTag, uuid, adUnitId, configuration);
            
            // If the tag does not resolve to a BannerView, the request is null, yet the UUID is
            // still stored with that null value and returned.
            requests.put(uuid, request);
            onCreate.invoke(uuid);
          } else {
            AdLoader.Builder builder = new AdLoader.Builder(getReactApplicationContext(), adUnitId);
            for (Object adType: adTypes) {
              // Entries other than "NativeCustomTemplate" add nothing to the builder.
              switch ((String)adType) {
                case "NativeCustomTemplate":
                  // The trailing null passed to forCustomFormatAd is the custom click listener, so
                  // no click callback is registered.
                  builder = builder.forCustomFormatAd(
                    customTemplateId, 
                    new NativeCustomFormatAd.OnCustomFormatAdLoadedListener() {
                      @Override
                      public void onCustomFormatAdLoaded(NativeCustomFormatAd nativeAd) {
                        // Clears any banner previously shown in the host view so it no longer
                        // displays alongside the native ad; errors while resolving the tag are
                        // only logged.
                        if (reactTag != null) {
                          try {
                            // Try to reset AdLoaderView
                            View view = nativeViewHierarchyManager.resolveView(reactTag);
                            if (view instanceof BannerView) {
                              ((BannerView) view).setAdView(null, null);
                            }
                          } catch (Exception ex) {
                            Log.e(TAG, "Error: " + ex.toString());
                          }
                        }

                        // The lookup happens after the reset, so a request removed from JavaScript
                        // still clears the banner but sends no event.
                        RNNativeAdsRequest request = requests.get(uuid);
                        if (request == null) {
                          // Skip because request was removed
                          return;
                        }

                        // Kept on the request so clicked can later call performClick on this ad.
                        request.nativeAd = nativeAd;
                        
                        List<String> assetNames = nativeAd.getAvailableAssetNames();
                        WritableMap output = Arguments.createMap();
                        // Each asset becomes a string if it has text, otherwise a {url, scale} map
                        // if it has an image with a URI; assets with neither are left out. For
                        // example, text asset "Headline" = "Sale" and an image asset "Image" at
                        // scale 1.0 give {"Headline": "Sale", "Image": {"url": ..., "scale":
                        // 1.0}}.
                        for (String assetName: assetNames) {
                          CharSequence text = nativeAd.getText(assetName);
                          if (text != null) {
                            output.putString(assetName, text.toString());
                          } else {
                            NativeAd.Image image = nativeAd.getImage(assetName);
                            if (image != null) {
                              Uri uri = image.getUri();
                              if (uri != null) {
                                WritableMap newImage = Arguments.createMap();
                                newImage.putString("url", uri.toString());
                                newImage.putDouble("scale", image.getScale());
                                output.putMap(assetName, newImage);
                              }
                            }
                          }
                        }

                        WritableMap params = Arguments.createMap();
                        
                        params.putString("uuid", uuid);
                        params.putString("type", "NativeCustomTemplate");
                        params.putMap("response", output);
                        
                        sendEvent("nativeAdOnSuccess", params);

                        // The impression is recorded right after the success event is emitted, not
                        // when JavaScript renders the assets.
                        nativeAd.recordImpression();
                      }
                    },
                    null
                  );
                  break;
              }
            }
            // One failure listener serves every format registered on this builder; it emits
            // nothing once the UUID has been removed.
            AdLoader loader = builder.withAdListener(new AdListener() {
              @Override
              public void onAdFailedToLoad(LoadAdError adError) {
                if (!requests.containsKey(uuid)) {
                  // Skip because request was removed 
                  return;
                }
                                
                WritableMap error = Arguments.createMap();
                error.putInt("code", adError.getCode());
                error.putString("message", adError.getMessage());
                WritableMap data = Arguments.createMap();
                data.putString("uuid", uuid);
                data.putMap("error", error);

                sendEvent("nativeAdOnFailure", data);
              }
            }).build();

            // Targeting is optional; without it the request carries no custom targeting.
            AdRequest request = createPublisherAdRequest(
              configuration.hasKey("targeting") ? configuration.getMap("targeting") : null
            );

            RNNativeAdsRequest newRequest = new RNNativeAdsRequest(uuid, loader, request);
  
            // The entry is stored and the UUID returned before loadAd starts, so listener lookups
            // find it and JavaScript already knows the UUID when an event for it arrives.
            requests.put(uuid, newRequest);

            onCreate.invoke(uuid);

            loader.loadAd(request);
          }
        } 
    });
  }

  @ReactMethod
  public void clicked(String uuid, String assetName) {
    // Unknown UUIDs, requests with no ad loaded yet, and banner requests (whose nativeAd is never
    // set) are ignored.
    if (requests.containsKey(uuid)) {
      RNNativeAdsRequest request = requests.get(uuid);
      if (request != null && request.nativeAd != null && request.nativeAd instanceof NativeCustomFormatAd) {
        final NativeCustomFormatAd nativeAd = (NativeCustomFormatAd)request.nativeAd;
        // performClick is queued on the UI queue thread.
        reactContext.runOnUiQueueThread(new Runnable() {
          @Override
          public void run() {
            nativeAd.performClick(assetName);  
          }
        });
      }
    }
  }

  @ReactMethod
  public void remove(String uuid) {
    // Deleting the entry is what makes pending listeners for this UUID skip their events.
    if (requests.containsKey(uuid)) {
      requests.remove(uuid);
    }
  }

  @ReactMethod
  public void checkAdViewStatus(final int reactTag) {
    UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
    uiManager.addUIBlock(new UIBlock() {
      @Override 
      public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
        View view = nativeViewHierarchyManager.resolveView(reactTag);
        if (view instanceof BannerView) {
          BannerView bannerView = (BannerView) view;
          if (bannerView.adView != null) {
            Log.d(TAG, bannerView.adView.toString());
            Log.d(TAG, "isLoading: " + bannerView.adView.isLoading());
          } else {
            Log.d(TAG, "no adView");
          }
        }
      }
    });
  }

  @Override
  public String getName() {
    return "RNAdLoader";
  }

  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    // Exposes the two adTypes names that createAdsRequest recognizes.
    final Map<String, Object> constants = new HashMap<>();
    constants.put("NativeCustomTemplate", "NativeCustomTemplate");
    constants.put("DFPBanner", "DFPBanner");
    return constants;
  }

  /**
   * Unknown names and non-string entries are skipped, so ["banner", "foo", "fluid"] gives [BANNER,
   * FLUID], and a null array gives an empty one.
   */
  private AdSize[] convertAdSizes(ReadableArray adSizes) {
    if (adSizes == null) {
        return new AdSize[]{};
    }

    ArrayList<AdSize> sizes = new ArrayList<>();
    for (Object adSizeObj : adSizes.toArrayList()) {
        if (adSizeObj instanceof String) {
          switch ((String)adSizeObj) {
            case "banner":
              sizes.add(AdSize.BANNER);
              break;
            case "largeBanner":
              sizes.add(AdSize.LARGE_BANNER);
              break;
            case "fullBanner":
              sizes.add(AdSize.FULL_BANNER);
              break;
            case "leaderboard":
              sizes.add(AdSize.LEADERBOARD);
              break;
            case "mediumRectangle":
              sizes.add(AdSize.MEDIUM_RECTANGLE);
              break;
            case "skyscraper":
              sizes.add(AdSize.WIDE_SKYSCRAPER);
              break;
            case "fluid":
              sizes.add(AdSize.FLUID);
              break;
          }
            
        }
    }

    return sizes.toArray(new AdSize[sizes.size()]);
  }

  /**
   * Every targeting entry becomes a string value: null becomes "", booleans become "true" or
   * "false", and strings pass through unchanged.
   */
  private AdRequest createPublisherAdRequest(final ReadableMap targeting) {
    AdManagerAdRequest.Builder requestBuilder = new AdManagerAdRequest.Builder();
    if (targeting != null) {
      ReadableMapKeySetIterator iterator = targeting.keySetIterator();

      while (iterator.hasNextKey()) {
        String key = iterator.nextKey();
        ReadableType keyType = targeting.getType(key);
        switch (keyType) {
            case Null:
                requestBuilder.addCustomTargeting(key, "");
                break;
            case Boolean:
                requestBuilder.addCustomTargeting(key, targeting.getBoolean(key) ? "true" : "false");
                break;
            case Number:
                // Numbers always go through double, so 5 is sent as "5.0".
                requestBuilder.addCustomTargeting(key, Double.toString(targeting.getDouble(key)));
                break;
            case String:
                requestBuilder.addCustomTargeting(key, targeting.getString(key));
                break;
            default:
                // Maps and arrays are not supported as targeting values
                break;
        }
      }
    }

    return requestBuilder.build();
  }

  /**
   * Returns null, and loads nothing, when the tag does not resolve to a BannerView.
   */
  private RNNativeAdsRequest loadAdInBannerView(NativeViewHierarchyManager nativeViewHierarchyManager, final int reactTag, final String uuid, final String adUnitId, final ReadableMap configuration) {
    View view = nativeViewHierarchyManager.resolveView(reactTag);
    if (view instanceof BannerView) {
      final BannerView bannerView = (BannerView)view;
      final AdSize[] sizes = convertAdSizes(configuration.hasKey("validAdSizes") ? configuration.getArray("validAdSizes") : null);
      // Uses the first valid size, or BANNER when none is valid. The returned index is later
      // passed along with the request's targeting to BannerViewManager.
      Integer adViewIndex = BannerViewManager.setPublisherAdView(bannerView, adUnitId, sizes.length > 0 ? sizes[0] : AdSize.BANNER);
      // Kept hidden until onAdLoaded has sized it, so a loading or empty view is never shown.
      bannerView.adView.setVisibility(View.INVISIBLE);
      bannerView.adView.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          if (!requests.containsKey(uuid)) {
            // Skip because request was removed 
            return;
          }

          if (bannerView.adView != null) {
            AdSize adSize = bannerView.adView.getAdSize();

            // Measure and lay out the ad view at the ad's pixel size before showing it
            Integer width = adSize.getWidthInPixels(bannerView.getContext());
            // With fixed sizes, the ad's pixel size is also its size on screen; FLUID has no fixed
            // size.
            Integer height = adSize.getHeightInPixels(bannerView.getContext());
            Integer x = bannerView.adView.getLeft();
            Integer y = bannerView.adView.getTop();
            bannerView.adView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            // The view keeps its current left and top and takes the ad's pixel width and height; a
            // 320x50 banner on a 2.0-density screen is laid out at 640x100.
            bannerView.adView.layout(x, y, x + width, y + height);
            bannerView.adView.setVisibility(View.VISIBLE);
            
            WritableMap output = Arguments.createMap();
            // The event reports the AdSize width and height in dp, not the pixel values used for
            // layout.
            output.putInt("width", adSize.getWidth());
            output.putInt("height", adSize.getHeight());
            
            WritableMap data = Arguments.createMap();
            data.putString("uuid", uuid);
            data.putString("type", "DFPBanner");
            data.putMap("response", output);

            sendEvent("nativeAdOnSuccess", data);
          }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
          if (!requests.containsKey(uuid)) {
            // Skip because request was removed 
            return;
          }

          WritableMap error = Arguments.createMap();
          error.putInt("code", adError.getCode());
          error.putString("message", adError.getMessage());
          WritableMap data = Arguments.createMap();
          data.putString("uuid", uuid);
          data.putMap("error", error);

          sendEvent("nativeAdOnFailure", data);
        }
      });
      AdRequest request = createPublisherAdRequest(
        configuration.hasKey("targeting") ? configuration.getMap("targeting") : null
      );

      // Banner requests carry no AdLoader, and their nativeAd stays null, so clicked ignores them.
      RNNativeAdsRequest newRequest = new RNNativeAdsRequest(uuid, null, request);
      // Targeting is handed to BannerViewManager under adViewIndex before loadAd starts.
      BannerViewManager.setCustomTargeting(request.getCustomTargeting(), adViewIndex);
      
      // Loading starts only after the listener is attached and the targeting has been handed over.
      bannerView.adView.loadAd(request);

      Log.d(TAG, "Banner View Load - Ad unit id: " + adUnitId + ", react Tag: " + reactTag); 
      return newRequest;
    }

    return null;
  }
}
