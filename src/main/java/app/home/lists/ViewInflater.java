/*
 * Inflates a layout resource with the LayoutInflater of the parent's context, attaching the view
 * to root only when attachToRoot is true.
 */
package app.home.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewInflater {
    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater
                .from(parent.getContext())
                .inflate(layoutRes, root, attachToRoot);
    }
}
