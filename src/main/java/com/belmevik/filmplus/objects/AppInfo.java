/*
 * Getter-only holder with no setters, so each field keeps whatever the object was created with; an
 * absent one reads as null, or false for obligatoria.
 */
package com.belmevik.filmplus.objects;

import java.util.ArrayList;

/**
 * The configuration/update document.
 */
public class AppInfo {
    private String enlace, enlace2, actual, mensaje, paquete, store, storemsg;
    private boolean obligatoria;
    private ArrayList<String> deprecateds;

    public String getEnlace() {
        return enlace;
    }

    public String getEnlace2() {
        return enlace2;
    }

    public String getActual() {
        return actual;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getPaquete() {
        return paquete;
    }

    public boolean getObligatoria() {
        return obligatoria;
    }

    public String getStore() {
        return store;
    }

    public String getStoremsg() {
        return storemsg;
    }

    /**
     * Returns null when the list was never set.
     */
    public ArrayList<String> getDeprecateds() {
        return deprecateds;
    }
}
