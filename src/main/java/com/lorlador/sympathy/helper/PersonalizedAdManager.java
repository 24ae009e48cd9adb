package com.lorlador.sympathy.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's ad consent choice in the "DATA_AD" prefs file, which
 * MainActivity.isPersonalized() and MainTopFragment read.
 */
public class PersonalizedAdManager {

    private SharedPreferences pref;

    public PersonalizedAdManager(Context context) {
        pref = context.getSharedPreferences("DATA_AD", Context.MODE_PRIVATE);
    }

    public void updatePersonalized() {
        pref.edit().putBoolean("KEY_AD_PERSONALIZED", true).apply();
    }

    public void updateNonPersonalized() {
        pref.edit().putBoolean("KEY_AD_PERSONALIZED", false).apply();
    }
}
