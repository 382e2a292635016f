/*
 * Exposes BannerView to React and keeps a process-wide pool of ad views that banner views reuse.
 * adViewCache and customTargetingCache are parallel lists: each new ad adds one entry to both, so
 * the index returned by setPublisherAdView also addresses that ad's targeting Bundle. Host resume
 * and pause reach every pooled ad. On host destroy, every pooled ad is destroyed and both lists
 * are emptied. An ad counts as free for reuse only while it has no parent view.
 */
package au.com.elvotec.reactnative.adloader;

import android.os.Bundle;
import android.view.View;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.util.ArrayList;

public class BannerViewManager extends ViewGroupManager<BannerView> {
    public static final String REACT_CLASS = "BannerView";
    private ReactApplicationContext reactContext;
    /**
     * Static, so the pool is shared by every manager instance and outlives individual views.
     */
    private static ArrayList<BaseAdView> adViewCache = new ArrayList<BaseAdView>();
    /**
     * Kept at the same length and order as adViewCache; entry i holds the last targeting stored
     * for ad i.
     */
    private static ArrayList<Bundle> customTargetingCache = new ArrayList<Bundle>();

    BannerViewManager(ReactApplicationContext reactContext) {
        super();
        this.reactContext = reactContext;
        // Forwards host resume and pause to every cached ad view. On destroy, every cached ad view
        // is destroyed and both lists are emptied.
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                for (BaseAdView adView : adViewCache) {
                    adView.resume();
                }
            }

            @Override
            public void onHostPause() {
                for (BaseAdView adView : adViewCache) {
                    adView.pause();
                }
            }

            @Override
            public void onHostDestroy() {
                for (BaseAdView adView : adViewCache) {
                    adView.destroy();
                }
                adViewCache.clear();
                customTargetingCache.clear();
            }
        });
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected BannerView createViewInstance(ThemedReactContext reactContext) {
        BannerView bannerView = new BannerView(reactContext);
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        
        // Find an unused adView from cache
        if (!adViewCache.isEmpty()) {
            for (BaseAdView adView : adViewCache) {
                if (adView.getParent() == null) {
                    bannerView.setAdView(adView, null);
                    break;
                }
            }
        }
        return bannerView;
    }

    @Override
    public void onDropViewInstance(BannerView view) {
        // Pausing and detaching the ad leaves it parentless, so later views can take it from the
        // pool. It stays in the cache and is not destroyed.
        if (view.adView != null) {
            view.adView.pause();
            view.removeView(view.adView);
            view.adView = null; // Release reference
        }
        super.onDropViewInstance(view);
    }

    /**
     * Returns the pool index of the ad the view now uses. For example, with two pooled ads where
     * the free one at index 1 has unit X, asking for X returns 1. Asking for a unit with no free
     * match creates a new ad, appends it, and returns 2.
     */
    public static Integer setPublisherAdView(BannerView view, String adUnitId, AdSize size) {
        // if current adView has the same id with current view, return
        if (view.adView != null) {
            // The same unit is already shown, so nothing changes and the size argument is ignored.
            if (view.adView.getAdUnitId().equals(adUnitId)) {
                return adViewCache.indexOf(view.adView);
            }
        }

        // if AdView exists in cache, and its adUnitId equals to adUnitId. return it.
        for (int i = 0; i < adViewCache.size(); i++) {
            BaseAdView adViewInCache = adViewCache.get(i);
            // Only free ads with a matching unit are reused; an ad attached to another view is
            // skipped even if its unit matches.
            if (adViewInCache.getParent() == null) {
                if (adViewInCache.getAdUnitId().equals(adUnitId)) {
                    view.setAdView(adViewInCache,size);
                    return i;
                }
            }
        }

        // if AdView does not exist in cache, create a new one.
        BaseAdView adView = new AdView(view.getContext());
        adView.setVisibility(View.INVISIBLE);
        adView.setAdUnitId(adUnitId);
        view.setAdView(adView, size);
        adViewCache.add(adView);
        // The empty Bundle keeps both lists aligned, so index size-1 is valid in each.
        customTargetingCache.add(new Bundle());

        return adViewCache.size() - 1;
    }
    /**
     * True only when the stored Bundle has exactly as many keys as the target and every stored
     * value equals the target's value for the same key; an index past the end gives false. For
     * example, stored {a=1} against target {a=1, b=2} fails on size.
     */
    public static Boolean isCustomTargetingMatch(Bundle target, Integer index) {
        if (index >= customTargetingCache.size()) {
            return false;
        }
        Bundle current = customTargetingCache.get(index);

        if (current.size() != target.size()) {
            return false;
        }

        for (String key: current.keySet()) {
            if (!target.containsKey(key) || !current.get(key).equals(target.get(key))) {
                return false;
            }
        }

        return true;
    }
    /**
     * Stores the given Bundle reference at that index; an index past the end is ignored rather
     * than appended.
     */
    public static void setCustomTargeting(Bundle target, Integer index) {
        if (index >= customTargetingCache.size()) {
            return;
        }
        customTargetingCache.set(index, target);
    }

    /**
     * Returning true tells React Native that this manager lays out the children itself, so the ad
     * keeps the pixel size set by BannerView.
     */
    @Override
    public boolean needsCustomLayoutForChildren() {
        return true;
    }
}
