package com.pesonal.adsdk;

/**
 * Stand-in for the ad SDK's promoted app, read from the config file (see {@link AdManager}). A
 * name in the form "Title,link" leads to the link instead of the store page.
 */
public class AppItem {

    private final String name;
    private final String packageName;
    private final String iconUrl;
    private final String rating;
    private final boolean installed;

    public AppItem(String name, String packageName, String iconUrl, String rating, boolean installed) {
        this.name = name;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.rating = rating;
        this.installed = installed;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getRating() {
        return rating;
    }

    public boolean isInstalled() {
        return installed;
    }
}
