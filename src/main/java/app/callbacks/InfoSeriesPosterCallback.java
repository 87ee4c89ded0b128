package app.callbacks;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.InfoActivity2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.dialog.MediaHelper;

/**
 * Shows the loaded image in the backdrop view and derives an accent colour for the series screen's
 * buttons and rating text.
 */
public class InfoSeriesPosterCallback implements Target {
    public final InfoActivity2 activity;

    public InfoSeriesPosterCallback(InfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        activity.backdropImage.setImageBitmap(bitmap);

        new a1.b_2.b_3(bitmap).b(new a1.b_2.d_2() {
            @Override
            public void a(a1.b_2 palette) {
                int defaultColor = activity.getResources().getColor(R.color.blue);
                // Each later non-null pick overrides the earlier one, in this order: blue,
                // palette.e, the h entry, the e entry.
                int color = defaultColor;

                a1.b_2.e_2 dominant = palette.e;
                if (dominant != null) color = dominant.d;

                a1.b_2.e_2 vibrant = palette.c.get(a1.c_2.h);
                if (vibrant != null) color = vibrant.d;

                a1.b_2.e_2 lightVibrant = palette.c.get(a1.c_2.e);
                if (lightVibrant != null) color = lightVibrant.d;

                activity.infoFab.setBackgroundTintList(ColorStateList.valueOf(color));

                // The two anonymous Runnables below can only capture an effectively final
                // variable, so the colour is copied first.
                int finalColor = color;
                // Each tint is posted to its own button's queue, so it runs after this method
                // returns.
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
                // InfoSeriesCallback tints the stars from this, so the star colour depends on
                // which callback finishes first.
                activity.accentColor = color;
            }
        });
    }

    @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
    /**
     * On failure nothing happens and no accent colour is derived.
     */
    @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) {}
}
