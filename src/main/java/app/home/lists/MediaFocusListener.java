/*
 * When a poster gains focus, this scrolls its own list to that item and reports the Media to the
 * repository listener. It then scrolls the outer list to this row's position, so both lists follow
 * the focus. Losing focus does nothing.
 */
package app.home.lists;

import android.view.View;

import com.belmevik.filmplus.objects.Media;

public class MediaFocusListener implements View.OnFocusChangeListener {

    public final MediaAdapter.MediaViewHolder holder;
    public final Media media;
    public final MediaAdapter adapter;

    public MediaFocusListener(final MediaAdapter adapter, final MediaAdapter.MediaViewHolder holder,
                              final Media media) {
        this.adapter = adapter;
        this.holder = holder;
        this.media = media;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            adapter.recyclerView.smoothScrollToPosition(holder.getAdapterPosition());
            adapter.repositoryListener.onMediaSelected(media);

            ((PositionedRowCallback) adapter.listener)
                    .owner.recyclerView.smoothScrollToPosition(((PositionedRowCallback) adapter.listener).position);
        }
    }
}
