/*
 * Enables or disables a RadioGroup together with each of its direct children, because a
 * ViewGroup's enabled state does not pass down to its buttons on its own.
 */
package com.lorlador.sympathy.helper;

import android.widget.RadioGroup;

public class ViewHelper {

    public static void enableRadioGroup(RadioGroup radioGroup) {
        setRadioGroupEnabled(radioGroup, true);
    }

    public static void disableRadioGroup(RadioGroup radioGroup) {
        setRadioGroupEnabled(radioGroup, false);
    }

    // The group and each of its buttons take the same state.
    private static void setRadioGroupEnabled(RadioGroup radioGroup, boolean enabled) {
        radioGroup.setEnabled(enabled);
        // Only direct children change, so a button nested inside another layout in the group keeps
        // its state.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(enabled);
        }
    }
}
