package app.dialog;

import com.belmevik.filmplus.objects.Media;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Carries the type ArrayList<Media>; loadMovies and loadSeries read it through getType().
 */
public class MediaListToken extends TypeToken<ArrayList<Media>> {}
