/*
 * Starts the app's packages under Robolectric through ReactHostPart and puts up one banner and one
 * custom-format ad in StandInAds. It then makes the two requests JS would make, drains the main
 * looper so the queued ad results arrive, and prints each event the module emitted. The finally
 * block clears the static StandInAds state so later tests in the same JVM see no ads.
 */
package au.com.elvotec;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import au.com.elvotec.newarchitecture.ReactHostPart;
import au.com.elvotec.reactnative.adloader.RNAdLoaderModule;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.nativead.StandInCustomFormatAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the app as React Native runs it, asked by JS for a banner and a custom-format ad.
 * Run with: mvn -B test -Dtest=AdLoaderExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderExample {
  @Test
  public void run() {
    // StandInAds serves a banner only for this exact ad unit id; any other id answers no fill.
    StandInAds.putUpBanner("/6499/example/banner");
    // AdLoader delivers a custom-format ad only when its format id was registered through
    // forCustomFormatAd; otherwise it reports no fill.
    StandInAds.putUpCustomFormatAd("/6499/example/native", new StandInCustomFormatAd("10063170")
        .withText("Headline", "Two-bedroom flat, close to the station")
        .withImage("MainImage", Uri.parse("https://example.com/flat.jpg"), 2.0));

    try (ReactHostPart host = new ReactHostPart()) {
      RNAdLoaderModule adLoader = (RNAdLoaderModule) host.modules.get("RNAdLoader");
      // The view must exist before the banner request, which names tag 11 as its
      // adLoaderHostNodeHandle.
      host.createView(11, "BannerView");

      adLoader.createAdsRequest(JavaOnlyMap.of(
          "adUnitId", "/6499/example/banner",
          "customTemplateId", "",
          "adTypes", JavaOnlyArray.of("DFPBanner"),
          "adLoaderHostNodeHandle", 11,
          "validAdSizes", JavaOnlyArray.of("largeBanner", "banner"),
          "targeting", JavaOnlyMap.of("suburb", "Carlton", "bedrooms", 2)),
          uuid -> System.out.println("DFPBanner request: " + uuid[0]));
      adLoader.createAdsRequest(JavaOnlyMap.of(
          "adUnitId", "/6499/example/native",
          "customTemplateId", "10063170",
          "adTypes", JavaOnlyArray.of("NativeCustomTemplate")),
          uuid -> System.out.println("NativeCustomTemplate request: " + uuid[0]));

      // StandInAds posts every load result to the main looper, so until the looper is idled no
      // success or failure event is recorded.
      shadowOf(Looper.getMainLooper()).idle();
      for (ReactHostPart.Event event : host.events) {
        System.out.println(event);
      }
    } finally {
      StandInAds.takeAllDown();
    }
  }
}
