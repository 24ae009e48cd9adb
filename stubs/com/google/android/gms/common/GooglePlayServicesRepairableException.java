// Stand-in for Google Play services (not served here): Play services need a user's repair.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
