package app.dialog;

import com.belmevik.filmplus.objects.Media;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Same type as MediaListToken; loadMovies reads it through getType().
 */
public class TopMediaListToken extends TypeToken<ArrayList<Media>> {}
