package com.belmevik.filmplus.objects;

/**
 * One entry of the "seasons" array of a TMDb series.
 */
public class Season {
    private int season_number;

    public int getSeason_number() {
        return season_number;
    }
}
