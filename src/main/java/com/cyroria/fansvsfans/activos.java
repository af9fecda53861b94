package com.cyroria.fansvsfans;

/**
 * One row of the championship lists: the fields of a Campeonatos document that the rows show,
 * filled by name from the document.
 */
public class activos {

    private String titulo;
    private String creador;
    private long votostotales;
    private String imagen1;

    public String getTitulo() {
        return titulo;
    }

    public String getCreador() {
        return creador;
    }

    public long getVotostotales() {
        return votostotales;
    }

    public String getImagen1() {
        return imagen1;
    }
}
