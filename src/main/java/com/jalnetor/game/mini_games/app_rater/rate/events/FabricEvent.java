/*
 * An immutable analytics record whose three values are set once in the constructor. The nested
 * enum limits the group to the listed values.
 */
package com.jalnetor.game.mini_games.app_rater.rate.events;

/**
 * Analytics event: a group plus an action and a label, e.g. (SETTINGS, "tap", "rate").
 * Posted on the EventBus; the host may subscribe to forward it to an analytics service.
 */
public class FabricEvent {

    /** Group an analytics event belongs to. */
    public enum Groups {
        SETTINGS
    }

    private final Groups group;
    private final String action;
    private final String label;

    /**
     * action and label are free strings stored exactly as given, and nothing checks them.
     */
    public FabricEvent(Groups group, String action, String label) {
        this.group = group;
        this.action = action;
        this.label = label;
    }

    public Groups getGroup() {
        return group;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }
}
