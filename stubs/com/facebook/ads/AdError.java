// Stand-in for the Facebook Audience Network SDK's AdError: why a load failed (offline: the network).
package com.facebook.ads;

public class AdError {
    public static final AdError NETWORK_ERROR = new AdError();
}
