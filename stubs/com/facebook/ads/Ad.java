// Stand-in for the Facebook Audience Network SDK's Ad interface: a loadable ad.
package com.facebook.ads;

public interface Ad {
}
