package com.welratec.btrackmanager.model;

/**
 * One drawer menu row: a drawable resource id and its label. Not parsed from JSON.
 */
public class DrawerItem {

    private int imageId;
    private String name;

    public DrawerItem(int imageId, String name) {
        this.imageId = imageId;
        this.name = name;
    }

    public int getImageid() {
        return imageId;
    }

    public String getName() {
        return name;
    }
}
