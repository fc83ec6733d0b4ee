// Stand-in for the StartApp SDK's Ad: base of its ads.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
