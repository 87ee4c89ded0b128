package app.dialog;

import com.belmevik.filmplus.objects.Media;

import java.util.ArrayList;

/**
 * Carries the type ArrayList<Media>; loadSeries reads it through field b.
 */
public class MediaListToken extends s8.a_2<ArrayList<Media>> {}
