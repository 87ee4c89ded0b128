/*
 * Picasso target for the series info screen. It shows the loaded bitmap in backdropImage, then has
 * Palette pick an accent color. That color tints infoFab, the preview and season button
 * backgrounds and ratingView's text. It is also stored as activity.accentColor, which
 * InfoSeriesCallback reads when tinting its rating stars, so the star colors depend on whether the
 * palette has finished first. Load start and failure are ignored.
 */
package app.callbacks;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.palette.graphics.Palette;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.InfoActivity2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.dialog.MediaHelper;

public class InfoSeriesPosterCallback implements Target {
    public final InfoActivity2 activity;

    public InfoSeriesPosterCallback(InfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        activity.backdropImage.setImageBitmap(bitmap);

        // generate(listener) analyses the bitmap asynchronously, so onGenerated can run after
        // InfoSeriesCallback has already used accentColor.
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
                // For a bitmap with only a dominant swatch, color ends as that swatch's RGB; any
                // vibrant swatch found replaces it.
                if (lightVibrant != null) color = lightVibrant.getRgb();

                activity.infoFab.setBackgroundTintList(ColorStateList.valueOf(color));

                // The inner classes need an effectively final copy, because color is reassigned
                // above.
                int finalColor = color;
                // Each button posts its own runnable, so each background drawable is fetched and
                // tinted when that button's queued work runs.
                activity.previewButton.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaHelper.tintDrawable(activity.previewButton.getBackground(), finalColor);
                    }
                });
                activity.seasonButton.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaHelper.tintDrawable(activity.seasonButton.getBackground(), finalColor);
                    }
                });
                activity.ratingView.setTextColor(color);
                activity.accentColor = color;
            }
        });
    }

    @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
    @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) {}
}
