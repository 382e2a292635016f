/*
 * Hands React Native one native module, RNAdLoader, and one view manager, BannerViewManager, both
 * built on the same application context. The host collects these lists when it assembles its
 * packages.
 */
package au.com.elvotec.reactnative.adloader;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the ad loader with React Native: the RNAdLoader module and the BannerView manager.
 */
public class RNAdLoaderPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // singletonList returns an immutable one-element list, so a caller that gathers modules must
    // copy them out rather than add to this list.
    return Collections.<NativeModule>singletonList(new RNAdLoaderModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.<ViewManager>singletonList(new BannerViewManager(reactContext));
  }
}
