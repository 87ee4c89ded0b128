/*
 * Opens a whole custom list on the phone. On click it replaces the content of fl_main with a
 * GridMediaFragment built from the list and adds the change to the back stack under GridMedia, so
 * Back returns to the home list.
 */
package app.home.lists;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.ui.GridMediaFragment;
import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.MainActivity;
import com.belmevik.filmplus.objects.CustomList;

/**
 * Recoit le click sur les listes maison
 *
 */

public class CustomListClickListener implements View.OnClickListener {

    public final CustomListAdapter adapter;
    public final CustomList list;

    public CustomListClickListener(CustomListAdapter adapter, CustomList list) {
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        //Ouvre la liste entiere
        MainActivity activity = ((MainActivity) adapter.context);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        GridMediaFragment fragment = new GridMediaFragment(list);
        transaction.addToBackStack("GridMedia");
        transaction.replace(R.id.fl_main, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

}
