package com.zenvetec.shreerinkuwsw.model;

/** One slider page; file is the image's URL. */
public class DashboardSlider {
    private String file;

    public String getFile() {
        return file;
    }
}
