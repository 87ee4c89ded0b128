package com.belmevik.filmplus.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Behavior of the header bar of the info screens; it holds the details view the header belongs
 * to.
 */
public class HeaderBehavior extends CoordinatorLayout.Behavior<View> {
    public View detailsView;

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
