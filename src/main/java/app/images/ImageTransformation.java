/*
 * Picasso transformation that returns the source bitmap itself; the fixed key gives its cache
 * entries one stable name.
 */
package app.images;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Leaves the image as it is.
 */
public class ImageTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        return source;
    }

    @Override
    public String key() {
        return "identity";
    }
}
