/*
 * Implements the method-less RowCallback, carrying the owning TV adapter and the row position
 * captured when it was made.
 */
package app.home.lists;

public class PositionedRowCallback implements TvCustomListAdapter.RowCallback {

    public final TvCustomListAdapter owner;
    public final int position;

    public PositionedRowCallback(TvCustomListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }


}
