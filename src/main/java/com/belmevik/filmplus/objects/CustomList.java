/*
 * Pairs a title with a media list; the list is stored and returned as given, not copied.
 */
package com.belmevik.filmplus.objects;

import java.util.ArrayList;

/**
 * A titled row of media on the home screens.
 */
public class CustomList {
    private String title;
    private ArrayList<Media> medias;

    /**
     * The no-argument form leaves title and medias null until the setters run.
     */
    public CustomList() {
    }

    public CustomList(String title, ArrayList<Media> medias) {
        this.title = title;
        this.medias = medias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Media> getMedias() {
        return medias;
    }

    public void setMedias(ArrayList<Media> medias) {
        this.medias = medias;
    }
}
