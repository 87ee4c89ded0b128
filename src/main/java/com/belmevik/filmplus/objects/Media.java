package com.belmevik.filmplus.objects;

import java.io.Serializable;

/**
 * One catalogue entry. The fields carry the JSON keys of the movie and series lists; type is set
 * after loading, 6841 for movies and 9841 for series.
 */
public class Media implements Serializable {
    private String tmdb, title, img, backdrop, genere, release, date;
    private int type;

    public String getTmdb() {
        return tmdb;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public String getGenere() {
        return genere;
    }

    public String getRelease() {
        return release;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
