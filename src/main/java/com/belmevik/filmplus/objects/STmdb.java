package com.belmevik.filmplus.objects;

import java.util.ArrayList;

/**
 * TMDb series details: the movie fields plus the seasons.
 */
public class STmdb extends Tmdb {
    private ArrayList<Season> seasons;

    public ArrayList<Season> getSeasons() {
        return seasons;
    }
}
