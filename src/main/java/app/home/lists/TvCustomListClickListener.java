/*
 * Opens a whole custom list on TV. On click it swaps a GridMediaFragment for that list into
 * fl_main and adds the transaction to the back stack under GridMedia, so Back returns to the row
 * list.
 */
package app.home.lists;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.ui.GridMediaFragment;
import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.MainActivityTV;
import com.belmevik.filmplus.objects.CustomList;

/**
 * Zoom sur une liste entière
 *
 */

public class TvCustomListClickListener implements View.OnClickListener {

    public final TvCustomListAdapter owner;
    public final CustomList list;

    public TvCustomListClickListener(TvCustomListAdapter owner, CustomList list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        //Lance la liste de la media dans un nouveau fragment
        MainActivityTV activity = ((MainActivityTV) owner.context);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        GridMediaFragment fragment = new GridMediaFragment(list);
        transaction.addToBackStack("GridMedia");
        transaction.replace(R.id.fl_main, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

}
