package selection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

/**
 * Single-choice list of seasons (type 0) or episodes (type 1); a choice closes the dialog and is
 * passed to the listener.
 */
public class SelectionDialog extends AlertDialog.Builder {
    public final int type;
    public final SelectionListener listener;
    public ArrayAdapter adapter;
    public final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (type == 0) listener.onSeasonSelected(which);
            else listener.onEpisodeSelected(which);
        }
    };

    public SelectionDialog(Context context, int type, ArrayAdapter<String> adapter, SelectionListener listener) {
        super(context);
        this.type = type;
        this.adapter = adapter;
        this.listener = listener;
    }

    /**
     * Shows the list with the given row checked.
     */
    public void setSelectedIndex(int index) {
        setSingleChoiceItems(adapter, index, clickListener);
    }

    public interface SelectionListener {
        void onEpisodeSelected(int which);

        void onSeasonSelected(int which);
    }
}
