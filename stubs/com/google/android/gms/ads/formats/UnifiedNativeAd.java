// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd: a loaded native ad (none loads here).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract VideoController getVideoController();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /** An ad image (the SDK's NativeAd.Image). */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
