/*
 * A FrameLayout that holds at most one ad view at a time and logs when ad views are added, removed
 * or laid out. setAdView swaps in a new ad and sizes it. The size is taken from the ad if it
 * already has one, otherwise from the caller, and is then converted from dp to pixels for the
 * layout params.
 */
package au.com.elvotec.reactnative.adloader;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public class BannerView extends FrameLayout {
    private final static String TAG = "BannerView";

    /**
     * Package-private because BannerViewManager also reads it and clears it when a view is
     * dropped.
     */
    BaseAdView adView = null;

    public BannerView(ReactContext context) {
        super(context);
    }

    /**
     * Passing null only detaches the current ad. If neither the ad nor the caller provides a size,
     * the ad is stored in the field but never added as a child.
     */
    public void setAdView(BaseAdView adView, AdSize size) {
        if (this.adView != null) {
            Log.d(TAG, "Replace Ad: " + this.adView.getAdUnitId() + " with ad: " + (adView != null ? adView.getAdUnitId() : null));
            this.removeView(this.adView);
        }

        if (adView == null) {
            this.adView = null;
            return;
        }

        this.adView = adView;

        AdSize initialSize = this.adView.getAdSize();
        if (initialSize == null) {
            this.adView.setAdSize(size);
        } else {
            // An ad that already has a size keeps it, and the caller's size is ignored.
            size = initialSize;
        }

        if (size != null) {
            int width = size.getWidth();
            int height = size.getHeight();

            float density = getResources().getDisplayMetrics().density;

            // Adding 0.5 before truncating rounds to the nearest pixel. For example, 320x50 at
            // density 2.75 gives 880.5 → 880 and 138.0 → 138.
            FrameLayout.LayoutParams params = new LayoutParams(
                    (int) (width * density + 0.5f),
                    (int) (height * density + 0.5f)
            );

            this.addView(this.adView, params);
        }
    }

    @Override
    public void onViewAdded(View child) {
        if (child instanceof BaseAdView){
            Log.d(TAG, "Banner added - Ad unit id: " + ((BaseAdView)child).getAdUnitId() + ", react Tag: " + this.getId());
        }
        super.onViewAdded(child);
    }

    @Override
    public void onViewRemoved(View child) {
        if (child instanceof BaseAdView){
            Log.d(TAG, "Banner removed - Ad unit id: " + ((BaseAdView)child).getAdUnitId() + ", react Tag: " + this.getId());
        }
        super.onViewRemoved(child);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (adView != null) {
            Log.d(TAG, "Banner View onLayout - Ad unit id: " + adView.getAdUnitId() + ", {left: "+ l +", top: "+ t +", right: "+ r +", bottom: "+ b +"} , react Tag: " + this.getId());
        }
    }
}
