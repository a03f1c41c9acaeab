package com.ixvoza.vis.meincallya.business.model.config;

/**
 * When blocked, the app stops at start and points to the store URL.
 */
public class MaintenancePopup {
    private boolean blocked;
    private String androidStoreURL;
    private String title;
    private String message;

    public boolean isBlocked() {
        return blocked;
    }

    public String getAndroidStoreURL() {
        return androidStoreURL;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
