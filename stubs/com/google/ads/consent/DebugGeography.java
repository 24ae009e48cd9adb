// Stand-in for Google's consent SDK (not served here): the location the SDK is told to assume.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
