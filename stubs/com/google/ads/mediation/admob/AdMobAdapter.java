// Stand-in for Google's AdMob mediation adapter (not served here): only names the network whose
// extras an AdRequest carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
