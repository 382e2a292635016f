/*
 * Checks that starting the app through ReactHostPart registers both the RNAdLoader module and a
 * view manager whose name is BannerViewManager.REACT_CLASS.
 */
package au.com.elvotec;

import static org.junit.Assert.assertTrue;

import au.com.elvotec.newarchitecture.ReactHostPart;
import au.com.elvotec.reactnative.adloader.BannerViewManager;
import au.com.elvotec.reactnative.adloader.RNAdLoaderModule;

import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  @Test
  public void startHandsReactNativeTheAdLoaderModuleAndBannerViewManager() {
    try (ReactHostPart host = new ReactHostPart()) {
      assertTrue(host.modules.get("RNAdLoader") instanceof RNAdLoaderModule);
      assertTrue(host.viewManagers.stream().map(ViewManager::getName)
          .anyMatch(BannerViewManager.REACT_CLASS::equals));
    }
  }
}
