package com.elranix.app.Module.Inicio.Model;

/**
 * One page of the home carousel.
 */
public class SlideImage {

    /**
     * Position of the banner in Memory.getBanner2().getData(), inactive banners included, so it can
     * differ from the slide's position in the carousel.
     */
    private int id;

    private String title;

    private String url;

    public SlideImage(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
