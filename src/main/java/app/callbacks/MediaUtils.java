package app.callbacks;

import com.belmevik.filmplus.objects.Media;

public final class MediaUtils {
    /**
     * Appends the TMDb id followed directly by suffix, with no separator.
     */
    public static void appendMediaTmdb(Media media, StringBuilder builder, String suffix) {
        builder.append(media.getTmdb()).append(suffix);
    }
}
