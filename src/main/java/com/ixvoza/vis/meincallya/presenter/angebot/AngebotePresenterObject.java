package com.ixvoza.vis.meincallya.presenter.angebot;

/**
 * The personal offer as the offer screen shows it. The activity type comes from the server as
 * text; a value that names no known type counts as {@link ActivityType#Various}, so the type is
 * never null.
 */
public class AngebotePresenterObject {

    public enum ActivityType {
        BookOption,
        ChangeTariff,
        Topup,
        Informative,
        Various
    }

    private final String title;
    private final String shortDescription;
    private final String longDescription;
    private final ActivityType activityType;

    public AngebotePresenterObject(String title, String shortDescription, String longDescription, String activityType) {
        this.title = title;
        this.shortDescription = shortDescription;
        this.longDescription = longDescription;
        this.activityType = toActivityType(activityType);
    }

    private static ActivityType toActivityType(String activityType) {
        for (ActivityType type : ActivityType.values()) {
            if (type.name().equalsIgnoreCase(activityType)) {
                return type;
            }
        }
        return ActivityType.Various;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public ActivityType getActivityType() {
        return activityType;
    }
}
