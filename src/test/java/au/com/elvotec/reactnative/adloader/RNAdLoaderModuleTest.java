/*
 * Drives RNAdLoaderModule through ReactHostPart, with StandInAds serving only what each test puts
 * up. request returns the uuid handed to the callback, and events come only after runMainLooper
 * runs the queued load results. Each test then checks the recorded events, the BannerView's ad
 * view, its targeting or the log. tearDown closes the host and clears StandInAds.
 */
package au.com.elvotec.reactnative.adloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import au.com.elvotec.newarchitecture.ReactHostPart;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.nativead.StandInCustomFormatAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * xhdpi gives a density of 2.0, so an AdSize in dp doubles in pixels; for example, LARGE_BANNER at
 * 320 by 100 dp becomes 640 by 200 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class RNAdLoaderModuleTest {
  private static final String BANNER_UNIT = "/1/banner";
  private static final String NATIVE_UNIT = "/1/native";

  private ReactHostPart host;
  private RNAdLoaderModule adLoader;
  private final List<String> uuids = new ArrayList<>();

  @Before
  public void setUp() {
    host = new ReactHostPart();
    adLoader = (RNAdLoaderModule) host.modules.get("RNAdLoader");
  }

  @After
  public void tearDown() {
    host.close();
    StandInAds.takeAllDown();
  }

  private String request(Object... configuration) {
    // Reading the last uuid relies on the callback running before createAdsRequest returns;
    // otherwise uuids is empty and get throws.
    adLoader.createAdsRequest(JavaOnlyMap.of(configuration), args -> uuids.add((String) args[0]));
    return uuids.get(uuids.size() - 1);
  }

  private String requestNative(String adUnitId, int hostTag) {
    // The template id "42" matches the format id given to the ads built in these tests, so
    // AdLoader delivers them.
    return request("adUnitId", adUnitId, "customTemplateId", "42",
        "adTypes", JavaOnlyArray.of("NativeCustomTemplate"), "adLoaderHostNodeHandle", hostTag);
  }

  private String requestBanner(String adUnitId, int hostTag) {
    return request("adUnitId", adUnitId, "adTypes", JavaOnlyArray.of("DFPBanner"),
        "adLoaderHostNodeHandle", hostTag);
  }

  private void runMainLooper() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private ReactHostPart.Event onlyEvent() {
    assertEquals(1, host.events.size());
    return host.events.get(0);
  }

  @Test
  public void constantsNameBothAdTypes() {
    Map<String, Object> constants = adLoader.getConstants();
    assertEquals("NativeCustomTemplate", constants.get("NativeCustomTemplate"));
    assertEquals("DFPBanner", constants.get("DFPBanner"));
  }

  @Test
  public void customTemplateAdSendsItsAssetsRecordsAnImpressionAndClearsTheHostBanner() {
    // Caption has both a text and an image, and Empty has an image with a null Uri. The expected
    // response keeps only Caption's text, drops Empty, and sends Image as a url and scale map.
    StandInCustomFormatAd ad = new StandInCustomFormatAd("42")
        .withText("Headline", "Flat to let")
        .withText("Caption", "Caption text").withImage("Caption", Uri.parse("https://a/c.png"), 1)
        .withImage("Image", Uri.parse("https://a/i.png"), 2.5)
        .withImage("Empty", null, 1);
    StandInAds.putUpCustomFormatAd(NATIVE_UNIT, ad);
    BannerView bannerView = host.createView(3, "BannerView");
    // The host view gets an ad view first, so the test can check that a native success clears it.
    BannerViewManager.setPublisherAdView(bannerView, BANNER_UNIT, null);

    String uuid = requestNative(NATIVE_UNIT, 3);
    runMainLooper();

    ReactHostPart.Event event = onlyEvent();
    assertEquals("nativeAdOnSuccess", event.name);
    assertEquals(uuid, event.data.getString("uuid"));
    assertEquals("NativeCustomTemplate", event.data.getString("type"));
    assertEquals(JavaOnlyMap.of(
        "Headline", "Flat to let",
        "Caption", "Caption text",
        "Image", JavaOnlyMap.of("url", "https://a/i.png", "scale", 2.5)),
        event.data.getMap("response"));
    assertEquals(1, ad.getImpressions());
    assertNull(bannerView.adView);
    assertEquals(0, bannerView.getChildCount());
  }

  @Test
  public void bannerAdIsPlacedAtItsFirstValidSizeAndKeepsItsTargeting() {
    StandInAds.putUpBanner(BANNER_UNIT);
    BannerView bannerView = host.createView(5, "BannerView");

    // The expected Bundle below shows that each value becomes a string: 450 becomes "450.0", true
    // becomes "true", null becomes "", and the nested map is dropped.
    JavaOnlyMap targeting = JavaOnlyMap.of("price", 450, "pets", true, "agent", null,
        "suburb", "Carlton", "nested", JavaOnlyMap.of("a", "b"));
    String uuid = request("adUnitId", BANNER_UNIT, "adTypes", JavaOnlyArray.of("DFPBanner"),
        "adLoaderHostNodeHandle", 5, "validAdSizes", JavaOnlyArray.of("tiny", "largeBanner", "banner"),
        "targeting", targeting);

    assertEquals(BANNER_UNIT, bannerView.adView.getAdUnitId());
    assertSame(bannerView, bannerView.adView.getParent());
    // "tiny" is not a known size and is skipped, so largeBanner is used: 320 dp times 2.0 gives
    // 640 px.
    assertEquals(640, bannerView.adView.getLayoutParams().width);
    assertEquals(200, bannerView.adView.getLayoutParams().height);
    // The ad view stays invisible until its load succeeds.
    assertEquals(View.INVISIBLE, bannerView.adView.getVisibility());
    Bundle expected = new Bundle();
    expected.putString("price", "450.0");
    expected.putString("pets", "true");
    expected.putString("agent", "");
    expected.putString("suburb", "Carlton");
    // Calling setPublisherAdView again for the same unit is used here only to get this view's
    // cache index.
    int index = BannerViewManager.setPublisherAdView(bannerView, BANNER_UNIT, null);
    assertTrue(BannerViewManager.isCustomTargetingMatch(expected, index));

    runMainLooper();

    assertEquals(View.VISIBLE, bannerView.adView.getVisibility());
    assertEquals(640, bannerView.adView.getWidth());
    assertEquals(200, bannerView.adView.getHeight());
    ReactHostPart.Event event = onlyEvent();
    assertEquals("nativeAdOnSuccess", event.name);
    assertEquals(uuid, event.data.getString("uuid"));
    assertEquals("DFPBanner", event.data.getString("type"));
    // The response reports the size in dp, 320 by 100, not in pixels.
    assertEquals(320, event.data.getMap("response").getInt("width"));
    assertEquals(100, event.data.getMap("response").getInt("height"));
  }

  @Test
  public void eachPathReportsNoFillAsAFailure() {
    // Nothing is put up, so both requests fail, and the events arrive in the order the requests
    // were made.
    host.createView(7, "BannerView");
    String nativeUuid = requestNative(NATIVE_UNIT, 7);
    String bannerUuid = requestBanner(BANNER_UNIT, 7);
    runMainLooper();

    assertEquals(2, host.events.size());
    for (int i = 0; i < 2; i++) {
      ReactHostPart.Event event = host.events.get(i);
      assertEquals("nativeAdOnFailure", event.name);
      assertEquals(i == 0 ? nativeUuid : bannerUuid, event.data.getString("uuid"));
      assertEquals(JavaOnlyMap.of("code", 3, "message", "No fill."), event.data.getMap("error"));
    }
  }

  @Test
  public void clickReachesTheLoadedAdOnTheUiQueue() {
    StandInCustomFormatAd ad = new StandInCustomFormatAd("42").withText("Headline", "Flat to let");
    StandInAds.putUpCustomFormatAd(NATIVE_UNIT, ad);
    // No view exists at tag 9, yet the native ad still loads and can be clicked.
    String uuid = requestNative(NATIVE_UNIT, 9);
    runMainLooper();

    adLoader.clicked(uuid, "Headline");
    // An unknown uuid is ignored, and the real click is not applied until the UI queue, which is
    // the main looper, runs.
    adLoader.clicked("unknown", "Headline");
    assertEquals(List.of(), ad.getClickedAssets());
    runMainLooper();
    assertEquals(List.of("Headline"), ad.getClickedAssets());
  }

  @Test
  public void removedRequestsEmitNothing() {
    StandInAds.putUpBanner(BANNER_UNIT);
    StandInAds.putUpCustomFormatAd(NATIVE_UNIT, new StandInCustomFormatAd("42"));
    host.createView(11, "BannerView");
    // Removing each request before the looper runs means no result for it is emitted.
    adLoader.remove(requestNative(NATIVE_UNIT, 11));
    adLoader.remove(requestBanner(BANNER_UNIT, 11));
    runMainLooper();

    assertEquals(List.of(), host.events);
  }

  @Test
  public void statusLogsTheHostViewsAdView() {
    host.createView(13, "BannerView");
    host.createView(15, "BannerView");
    requestBanner(BANNER_UNIT, 13);
    // Clearing the log makes the indices below count from the status calls.
    ShadowLog.clear();

    adLoader.checkAdViewStatus(13);
    adLoader.checkAdViewStatus(15);

    List<String> logged = new ArrayList<>();
    ShadowLog.getLogsForTag("AdLoader").forEach(item -> logged.add(item.msg));
    // Tag 13's ad view is still loading because the looper never ran; tag 15 never received an ad
    // view.
    assertEquals("isLoading: true", logged.get(1));
    assertEquals("no adView", logged.get(2));
  }
}
