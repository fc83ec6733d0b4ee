// Stand-in for the StartApp SDK's StartAppAd: offline, nothing loads, so showAd never displays.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public enum AdMode { AUTOMATIC }

    public StartAppAd(Context context) {
    }

    /** No ad is loaded, so reports adNotDisplayed. */
    public boolean showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(this);
        return false;
    }
}
