package com.ixtano.hc.m;

/**
 * The exit dialog's picture and the URL a click on it opens, from the config's quit_config.
 */
public class QuitModel {

    private String image;
    private String url;

    public QuitModel(String image, String url) {
        this.image = image;
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
