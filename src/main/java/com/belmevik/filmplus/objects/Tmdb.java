/*
 * Getter-only; an unset vote_average reads as 0.0 and an unset overview as null.
 */
package com.belmevik.filmplus.objects;

/**
 * TMDb movie details.
 */
public class Tmdb {
    private String overview;
    private double vote_average;

    public String getOverview() {
        return overview;
    }

    public double getVote_average() {
        return vote_average;
    }
}
