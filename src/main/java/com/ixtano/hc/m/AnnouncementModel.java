/*
 * Serializable bean for one post-login notice: its type, title, text content or image with its
 * width and height, a close flag and a link. Being Serializable lets the whole object be put into
 * an Intent extra and read back on the other side. Fields are filled one by one through setters
 * and are not checked.
 */
package com.ixtano.hc.m;

import java.io.Serializable;

/**
 * Post-login notice from the login answer's notification: type txt, img or html; handed to the
 * notice activities as an Intent extra.
 */
public class AnnouncementModel implements Serializable {

    private String type;
    private String title;
    private String content;
    private String image;
    /**
     * Width and height stay 0 when the notice carries none.
     */
    private int width;
    private int height;
    private String can_close;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * "1" lets the user close the notice.
     */
    public String getCan_close() {
        return can_close;
    }

    public void setCan_close(String can_close) {
        this.can_close = can_close;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
