/*
 * Works like the full-size background adapter but for thumbnails. Each entry's file path is
 * appended to the thumbnail URL resource, loaded by Picasso without its disk cache, passed through
 * an ImageTransformation and shown cropped in a recycled or new ImageView. The next entry is
 * prefetched after each bind. A null list yields one cell, and any position past the end gets the
 * flat grisBack colour.
 */
package app.home.lists;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.images.ImageTransformation;
import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Background;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/*
Adapter pr les backgrounds MobilesDevices
 */

public class BackgroundThumbAdapter extends BaseAdapter {

    public ArrayList<Background> backgrounds;

    public BackgroundThumbAdapter(ArrayList<Background> backgrounds) {
        // Keep all Images in array
        this.backgrounds = backgrounds;
    }

    public int getCount() {
        // With a null list the count is 1, so position 0 reaches getView, fails the size check and
        // is painted grisBack.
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
            // Only new views get adjustViewBounds and CENTER_CROP; recycled ones already have
            // them.
            imageView = new ImageView(parent.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        //Background load
        try {
            if (backgrounds != null && backgrounds.size() > position) {
                //Load with an ImageTransformation
                RequestCreator
                    poster = Picasso.get().load(parent.getContext().getString(R.string.backdrop_thumb) + backgrounds.get(position).getFile_path());
                poster.networkPolicy(NetworkPolicy.NO_CACHE);
                poster.placeholder(R.color.grisBack);
                poster.transform(new ImageTransformation());
                // The placeholder and transformation are set before into(), which starts the
                // request; the prefetch below builds the same URL but adds no transformation.
                poster.into(imageView, null);

                //Precache next image
                if (position + 1 < backgrounds.size())
                    Picasso.get().load(parent.getContext().getString(R.string.backdrop_thumb) + backgrounds.get(position + 1).getFile_path()).fetch();
            }
            else {
                //Load default
                imageView.setImageResource(R.color.grisBack);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return imageView;
    }
}
