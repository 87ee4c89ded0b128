/*
 * Mutable, Serializable record of one link with its language, server name, optional referer and
 * HLS flag; toString joins server, language and link with spaces.
 */
package com.belmevik.filmplus.objects;

import java.io.Serializable;

/**
 * One found link. m3u8 marks an HLS stream; referer may also carry a POST body or a player
 * number for the source that found the link.
 */
public class WebResult implements Serializable {
    private String link, lang, server, referer;
    private boolean m3u8;

    /**
     * Leaves every string null and m3u8 false.
     */
    public WebResult() {
    }

    public WebResult(String link, String lang, String server, boolean m3u8) {
        // Delegates with referer null, so these links carry no referer.
        this(link, lang, server, null, m3u8);
    }

    /**
     * Stores each argument as given, with no checks.
     */
    public WebResult(String link, String lang, String server, String referer, boolean m3u8) {
        this.link = link;
        this.lang = lang;
        this.server = server;
        this.referer = referer;
        this.m3u8 = m3u8;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public boolean isM3u8() {
        return m3u8;
    }

    public void setM3u8(boolean m3u8) {
        this.m3u8 = m3u8;
    }

    @Override
    public String toString() {
        // Example: server A, lang es and link x give "A es x"; a null field prints as null.
        return server + " " + lang + " " + link;
    }
}
