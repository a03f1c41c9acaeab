package com.ixvoza.vis.meincallya.business.model.config;

/**
 * The config's hundredmbCampaign. resource names the image with "-0-" standing for the screen
 * density; imageURL is filled in by the app from the config's baseURL. time is in seconds.
 */
public class Campaign {
    private boolean enabled;
    private int version;
    private String resource;
    private String imageURL;
    private String title;
    private String subtitle;
    private String buttonText;
    private String tarifSoc;
    private long time;

    public boolean isEnabled() {
        return enabled;
    }

    public int getVersion() {
        return version;
    }

    public String getResource() {
        return resource;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getTarifSoc() {
        return tarifSoc;
    }

    public long getTime() {
        return time;
    }
}
