/*
 * Supplies full-size background images to an AdapterView, one ImageView per entry of the
 * backgrounds list. getView reuses or creates a cropped ImageView and loads the backdrop URL with
 * Picasso, skipping its disk cache. It then asks Picasso to fetch the following entry ahead of
 * time. When the list is null or the position lies past its end, the view is painted with a flat
 * colour instead.
 */
package app.home.lists;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Background;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * Graphisme de gestion de l'aprçu d'un background
 *
 */
public class BackgroundHdAdapter extends BaseAdapter {
    public ArrayList<Background> backgrounds;

    public BackgroundHdAdapter(ArrayList<Background> backgrounds) {
        // Keep all Images in array
        this.backgrounds = backgrounds;
    }

    public int getCount() {
        // A null list still reports one item, so position 0 reaches getView, fails the size check
        // and shows the grisHard colour; an empty list reports zero.
        return (backgrounds != null)? backgrounds.size() : 1;
    }

    public Object getItem(int position) {
        return backgrounds.get(position).getFile_path();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse the recycled ImageView or create a new one
        ImageView imageView;
        if (convertView != null) {
            imageView = (ImageView) convertView;
        }
        else {
            // Bounds adjustment and cropping are set only on new views, since a recycled view
            // already carries them.
            imageView = new ImageView(parent.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        //Background load
        try {
            if (backgrounds != null && backgrounds.size() > position) {
                // The URL is the backdrop string resource followed by the entry's file path;
                // NO_CACHE makes Picasso skip its disk cache and load this request from the
                // network.
                RequestCreator
                    poster = Picasso.get().load(parent.getContext().getString(R.string.backdrop) + backgrounds.get(position).getFile_path());
                poster.networkPolicy(NetworkPolicy.NO_CACHE);
                poster.placeholder(R.color.grisHard);
                poster.into(imageView, null);

                //Precache next image
                if (position + 1 < backgrounds.size())
                    Picasso.get().load(parent.getContext().getString(R.string.backdrop) + backgrounds.get(position + 1).getFile_path()).fetch();
            }
            else {
                //Load default
                imageView.setImageResource(R.color.grisHard);
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Also reached after a caught exception, so a failed load returns the view with whatever
        // image it held before, or none if it was just created.
        return imageView;
    }
}
