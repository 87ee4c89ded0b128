package app.callbacks;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.InfoActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.dialog.MediaHelper;

/**
 * Shows the loaded poster and derives an accent colour from it for the favourite button, rating
 * text and preview button.
 */
public class InfoPosterCallback implements Target {
    public final InfoActivity activity;

    public InfoPosterCallback(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        activity.posterImage.setImageBitmap(bitmap);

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

                activity.favoriteButton.setBackgroundTintList(ColorStateList.valueOf(color));
                activity.ratingText.setTextColor(color);


                // The anonymous Runnable can only capture an effectively final variable, so the
                // colour is copied first.
                int finalColor = color;
                // Posted, so the tint runs later from the button's message queue rather than
                // inline.
                activity.previewButton.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaHelper.tintDrawable(activity.previewButton.getBackground(), finalColor);
                    }
                });


                // InfoTmdbCallback reads this when tinting the stars, so the order of the two
                // callbacks decides the star colour.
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
