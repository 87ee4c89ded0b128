package app.dialog;

import com.belmevik.filmplus.objects.Media;

import java.util.ArrayList;

/**
 * Same type as MediaListToken; loadMovies reads it through field b.
 */
public class TopMediaListToken extends s8.a_2<ArrayList<Media>> {}
