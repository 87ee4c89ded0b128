/*
 * Getter-only, Serializable record of one episode, so it can be put in a Bundle or Intent; unset
 * numbers read as 0 and unset strings as null.
 */
package com.belmevik.filmplus.objects;

import java.io.Serializable;

/**
 * One entry of the "episodes" array of a TMDb season.
 */
public class Episode implements Serializable {
    private int season_number, episode_number;
    private String air_date, name, overview;

    public int getSeason_number() {
        return season_number;
    }

    public int getEpisode_number() {
        return episode_number;
    }

    public String getAir_date() {
        return air_date;
    }

    public String getName() {
        return name;
    }

    public String getOverview() {
        return overview;
    }
}
