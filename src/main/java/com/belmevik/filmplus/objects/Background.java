package com.belmevik.filmplus.objects;

/**
 * One entry of the "backdrops" array of TMDb images.
 */
public class Background {
    private String file_path;

    public String getFile_path() {
        return file_path;
    }
}
