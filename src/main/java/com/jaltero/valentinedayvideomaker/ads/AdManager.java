package com.jaltero.valentinedayvideomaker.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

/** The app's ads: Facebook first, AdMob and StartApp as fallbacks. */
public class AdManager {
    public static InterstitialAd interstitialAd;
    private static com.google.android.gms.ads.InterstitialAd admobInterstitial;

    /** Starts loading both interstitials on the application context. */
    public static void init(Context c) {
        Context context = c.getApplicationContext();
        interstitialAd = new InterstitialAd(context, "PLACEMENT_ID");
        interstitialAd.loadAd();
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    public static boolean isAdEnabled() {
        return true;
    }

    /** Loads a Facebook native ad; the listener hears the result. */
    public static void loadNativeAd(Activity activity, RelativeLayout container, NativeAdListener listener) {
        NativeAd ad = new NativeAd(activity, "PLACEMENT_ID");
        ad.setAdListener(listener);
        ad.loadAd();
    }

    /** Loads a Facebook native banner; the listener hears the result. */
    public static void showNativeBannerAd(Activity activity, RelativeLayout container, NativeAdListener listener) {
        NativeBannerAd ad = new NativeBannerAd(activity, "PLACEMENT_ID");
        ad.setAdListener(listener);
        ad.loadAd();
    }

    /** An AdMob banner, already loading, for the caller to add. */
    public static View createBannerAd(Activity activity, AdListener listener) {
        AdView adView = new AdView(activity);
        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /** A house placeholder for when no network fills. */
    public static View createBackupAdView(Activity activity) {
        TextView view = new TextView(activity);
        view.setText(R.string.app_name);
        return view;
    }

    /** Shows the AdMob interstitial if loaded, else reports onAdFailedToLoad. */
    public static void showInterstitial(AdListener listener) {
        if (admobInterstitial.isLoaded()) {
            admobInterstitial.setAdListener(listener);
            admobInterstitial.show();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        }
    }

    /** Shows the Facebook interstitial if loaded, else reports onError. */
    public static void showInterstitial(InterstitialAdListener listener) {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.setAdListener(listener);
            interstitialAd.show();
        } else {
            listener.onError(interstitialAd, AdError.NETWORK_ERROR);
        }
    }

    public static void showStartAppAd(Activity activity, StartAppAd.AdMode mode, AdDisplayListener listener) {
        new StartAppAd(activity).showAd(listener);
    }
}
