/*
 * Tests BannerViewManager's static cache of ad views: ad views are keyed by ad unit id, handed on
 * to the next BannerView, and driven by the host's pause, resume and destroy. Each test gets a
 * fresh ReactHostPart, and tearDown closes it, which destroys the host.
 */
package au.com.elvotec.reactnative.adloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import au.com.elvotec.newarchitecture.ReactHostPart;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.android.gms.ads.BaseAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerViewManagerTest {
  private ReactHostPart host;

  @Before
  public void setUp() {
    host = new ReactHostPart();
  }

  @After
  public void tearDown() {
    host.close();
  }

  /**
   * Requests a DFPBanner for the view at tag and returns the ad view placed in it. The main looper
   * is never idled here, so no load result arrives.
   */
  private BaseAdView loadBanner(int tag, String adUnitId) {
    ((RNAdLoaderModule) host.modules.get("RNAdLoader")).createAdsRequest(JavaOnlyMap.of(
        "adUnitId", adUnitId, "adTypes", JavaOnlyArray.of("DFPBanner"), "adLoaderHostNodeHandle", tag),
        args -> { });
    return ((BannerView) host.viewHierarchy.resolveView(tag)).adView;
  }

  @Test
  public void adViewsAreKeptAndReusedByAdUnitId() {
    BannerView first = host.createView(2, "BannerView");
    BaseAdView adView = loadBanner(2, "/1/a");
    // A second request for the same unit returns the cached ad view, not a new one.
    assertSame(adView, loadBanner(2, "/1/a"));

    ((BannerViewManager) host.viewHierarchy.resolveViewManager(2)).onDropViewInstance(first);
    // Dropping the view pauses its ad view and detaches it, yet keeps it in the cache.
    assertTrue(adView.isPaused());
    assertNull(adView.getParent());
    assertNull(first.adView);

    BannerView next = host.createView(4, "BannerView");
    // The next BannerView created gets the cached ad view at creation, before any request is made.
    assertSame(adView, next.adView);
    assertSame(next, adView.getParent());
  }

  @Test
  public void hostLifecycleReachesEveryCachedAdView() {
    host.createView(6, "BannerView");
    host.createView(8, "BannerView");
    BaseAdView a = loadBanner(6, "/1/a");
    BaseAdView b = loadBanner(8, "/1/b");

    // One lifecycle call on the context reaches every cached ad view, here both a and b.
    host.context.onHostPause();
    assertTrue(a.isPaused() && b.isPaused());
    host.context.onHostResume(null);
    assertFalse(a.isPaused() || b.isPaused());
    host.context.onHostDestroy();
    assertTrue(a.isDestroyed() && b.isDestroyed());

    host.createView(10, "BannerView");
    // After destroy the cache no longer hands out the destroyed view.
    assertNotSame(a, loadBanner(10, "/1/a"));
  }

  @Test
  public void targetingMatchesOnlyTheSameBundleAtAnIndexInTheCache() {
    // The returned index is the cache slot that the targeting calls below address.
    int index = BannerViewManager.setPublisherAdView(host.createView(12, "BannerView"), "/1/a", null);
    Bundle stored = new Bundle();
    stored.putString("suburb", "Carlton");
    BannerViewManager.setCustomTargeting(stored, index);

    Bundle otherValue = new Bundle();
    otherValue.putString("suburb", "Fitzroy");
    Bundle otherSize = new Bundle(stored);
    otherSize.putString("pets", "true");
    // A match needs the same keys and the same values. A copy matches, but a changed value or an
    // extra key does not.
    assertTrue(BannerViewManager.isCustomTargetingMatch(new Bundle(stored), index));
    assertFalse(BannerViewManager.isCustomTargetingMatch(otherValue, index));
    assertFalse(BannerViewManager.isCustomTargetingMatch(otherSize, index));

    BannerViewManager.setCustomTargeting(otherValue, Integer.MAX_VALUE);
    // The test expects an index with no cache entry never to match, even right after setting
    // targeting there.
    assertFalse(BannerViewManager.isCustomTargetingMatch(otherValue, Integer.MAX_VALUE));

    host.context.onHostDestroy();
    int fresh = BannerViewManager.setPublisherAdView(host.createView(14, "BannerView"), "/1/b", null);
    // After destroy a fresh entry starts with empty targeting, so an empty Bundle matches it.
    assertTrue(BannerViewManager.isCustomTargetingMatch(new Bundle(), fresh));
  }
}
