package com.belmevik.filmplus.objects;

/**
 * One stream of a quality list: its URL and the label shown for it.
 */
public class Quality {
    private String url, titulo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
