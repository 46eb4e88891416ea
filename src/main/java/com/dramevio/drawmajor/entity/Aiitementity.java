package com.dramevio.drawmajor.entity;

/**
 * One tile of the style, artist and model grids: a drawable icon or an icon URL (a model the
 * server offers), the shown text and the English words it sends.
 */
public class Aiitementity {

    private int icon;
    private String iconUrl;
    private String text;
    private String english;
    private boolean network;

    public Aiitementity(int icon, String text, String english) {
        this.icon = icon;
        this.text = text;
        this.english = english;
    }

    /** A tile whose icon is loaded from a URL; network tells the grid so. */
    public Aiitementity(String iconUrl, String text, String english, boolean network) {
        this.iconUrl = iconUrl;
        this.text = text;
        this.english = english;
        this.network = network;
    }

    /** The drawable id; 0 for a URL icon. */
    public int getIcon() {
        return icon;
    }

    /** The icon URL; null for a drawable icon. */
    public String getIconUrl() {
        return iconUrl;
    }

    public String getText() {
        return text;
    }

    public String getEnglish() {
        return english;
    }

    public boolean isNetwork() {
        return network;
    }
}
