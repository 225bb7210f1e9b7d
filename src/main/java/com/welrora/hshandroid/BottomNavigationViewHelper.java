/*
 * Sets a bottom navigation bar so that every item keeps its label visible and no item slides
 * sideways when it is selected.
 */
package com.welrora.hshandroid;

import android.annotation.SuppressLint;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationViewHelper {

    // Always shows the labels and keeps the items from shifting
    @SuppressLint("RestrictedApi")
    public static void removeShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
