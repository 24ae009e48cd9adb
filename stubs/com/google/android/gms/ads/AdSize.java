// Stand-in for Google's Mobile Ads SDK (not served here): banner sizes.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
