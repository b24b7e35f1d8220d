package app.model;

/**
 * One entry of the other-apps grid, as listed in the remote config.
 */
public class AppItem {

    /**
     * All fields are final, so an item changes only by building a new one.
     */
    private final String name;
    private final String iconUrl;
    private final String url;
    private final String playStoreUrl;
    private final boolean external;
    private final boolean ad;

    /**
     * Values are stored as given, with no check, so any string may be null or empty.
     */
    public AppItem(String name, String iconUrl, String url, String playStoreUrl, boolean external, boolean ad) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
        this.playStoreUrl = playStoreUrl;
        this.external = external;
        this.ad = ad;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

    /**
     * True when the URL opens in the browser rather than in a custom tab.
     */
    public boolean opensExternally() {
        return external;
    }

    public boolean isAd() {
        return ad;
    }
}
