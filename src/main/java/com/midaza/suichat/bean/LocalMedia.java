/*
 * Holds the path of one picked local file. The path is its only state and stays null until it is
 * set.
 */
package com.midaza.suichat.bean;

/**
 * A picked picture or video on this device, by its file path.
 */
public class LocalMedia {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
