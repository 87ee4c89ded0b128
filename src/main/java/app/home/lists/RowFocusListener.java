/*
 * Scrolls the TV home list so a row comes into view when that row's container gains focus; losing
 * focus does nothing.
 */
package app.home.lists;

import android.view.View;

public class RowFocusListener implements View.OnFocusChangeListener {

    public final TvCustomListAdapter owner;
    public final int position;

    public RowFocusListener(TvCustomListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            owner.recyclerView.smoothScrollToPosition(position);
    }

}
