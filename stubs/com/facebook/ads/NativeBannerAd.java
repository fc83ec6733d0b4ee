// Stand-in for the Facebook Audience Network SDK's NativeBannerAd: offline, its load fails (told on the main looper).
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAd {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
