/*
 * Picasso target for the movie info poster. It shows the loaded bitmap in posterImage, then has
 * Palette derive an accent color from it. That color goes to the favorite button tint, the rating
 * text, the preview button background and activity.accentColor. InfoTmdbCallback reads accentColor
 * when tinting its stars, so the tint depends on whether the palette finished first. Load start
 * and failure are ignored, so the poster then stays as it was.
 */
package app.callbacks;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.palette.graphics.Palette;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.InfoActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.dialog.MediaHelper;

public class InfoPosterCallback implements Target {
    public final InfoActivity activity;

    public InfoPosterCallback(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        activity.posterImage.setImageBitmap(bitmap);

        // generate(listener) analyses the bitmap asynchronously, so onGenerated can fire after
        // other callbacks on this activity have already read accentColor.
        new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // Blue stays the result only when the bitmap yields none of the three swatches.
                int defaultColor = activity.getResources().getColor(R.color.blue);
                // Each later non-null pick overrides the earlier one, in this order: blue,
                // the dominant, vibrant and light vibrant swatches.
                int color = defaultColor;

                Palette.Swatch dominant = palette.getDominantSwatch();
                if (dominant != null) color = dominant.getRgb();

                Palette.Swatch vibrant = palette.getSwatchForTarget(androidx.palette.graphics.Target.VIBRANT);
                if (vibrant != null) color = vibrant.getRgb();

                Palette.Swatch lightVibrant = palette.getSwatchForTarget(androidx.palette.graphics.Target.LIGHT_VIBRANT);
                // For a poster with dominant and vibrant swatches but no light vibrant one, color
                // ends as the vibrant swatch's RGB.
                if (lightVibrant != null) color = lightVibrant.getRgb();

                activity.favoriteButton.setBackgroundTintList(ColorStateList.valueOf(color));
                activity.ratingText.setTextColor(color);


                // The inner class needs an effectively final copy, because color is reassigned
                // above.
                int finalColor = color;
                // Posting defers the tint to the button's message queue, and the background
                // drawable is fetched only when that runnable runs.
                activity.previewButton.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaHelper.tintDrawable(activity.previewButton.getBackground(), finalColor);
                    }
                });


                activity.accentColor = color;
            }
        });
    }

    @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
    @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) {}
}
