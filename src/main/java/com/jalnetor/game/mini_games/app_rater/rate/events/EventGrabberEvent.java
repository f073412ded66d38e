/*
 * Pairs a type string with one value in a String, Boolean, Double, Long or Integer slot. Each
 * constructor nulls all five value slots, then sets the type and the single slot that matches its
 * overload, so a new instance has at most one non-null value. The setters can later fill any slot
 * on their own, so that one-value rule holds only until a setter is called.
 */
package com.jalnetor.game.mini_games.app_rater.rate.events;

public class EventGrabberEvent {
    /**
     * Set by every constructor; it is the one field besides a value slot that a constructor fills.
     */
    private String appEventType;

    private String appEventStringValue;
    private Boolean appEventBooleanValue;
    private Double appEventDoubleValue;
    private Long appEventLongValue;
    private Integer appEventIntegerValue;

    /**
     * Java picks the overload from the static type of the second argument: new
     * EventGrabberEvent(t, 3) boxes to the Integer overload, 3L to Long and 3.0 to Double, while a
     * bare null literal matches several overloads and will not compile.
     */
    public EventGrabberEvent(String appEventType, String appEventStringValue) {
        // These assignments repeat the field defaults and leave every slot empty except the one
        // this overload sets below.
        this.appEventStringValue = null;
        this.appEventBooleanValue = null;
        this.appEventDoubleValue = null;
        this.appEventLongValue = null;
        this.appEventIntegerValue = null;

        this.appEventType = appEventType;
        this.appEventStringValue = appEventStringValue;
    }

    public EventGrabberEvent(String appEventType, Boolean appEventBooleanValue) {
        this.appEventStringValue = null;
        this.appEventBooleanValue = null;
        this.appEventDoubleValue = null;
        this.appEventLongValue = null;
        this.appEventIntegerValue = null;

        this.appEventType = appEventType;
        this.appEventBooleanValue = appEventBooleanValue;
    }

    public EventGrabberEvent(String appEventType, Double appEventDoubleValue) {
        this.appEventStringValue = null;
        this.appEventBooleanValue = null;
        this.appEventDoubleValue = null;
        this.appEventLongValue = null;
        this.appEventIntegerValue = null;

        this.appEventType = appEventType;
        this.appEventDoubleValue = appEventDoubleValue;
    }

    public EventGrabberEvent(String appEventType, Long appEventLongValue) {
        this.appEventStringValue = null;
        this.appEventBooleanValue = null;
        this.appEventDoubleValue = null;
        this.appEventLongValue = null;
        this.appEventIntegerValue = null;

        this.appEventType = appEventType;
        this.appEventLongValue = appEventLongValue;
    }

    public EventGrabberEvent(String appEventType, Integer appEventIntegerValue) {
        this.appEventStringValue = null;
        this.appEventBooleanValue = null;
        this.appEventDoubleValue = null;
        this.appEventLongValue = null;
        this.appEventIntegerValue = null;

        this.appEventType = appEventType;
        this.appEventIntegerValue = appEventIntegerValue;
    }

    /**
     * Each getter returns null unless its slot was filled by the matching constructor or setter.
     */
    public Boolean getAppEventBooleanValue() {
        return appEventBooleanValue;
    }

    public Double getAppEventDoubleValue() {
        return appEventDoubleValue;
    }

    public Integer getAppEventIntegerValue() {
        return appEventIntegerValue;
    }

    public Long getAppEventLongValue() {
        return appEventLongValue;
    }

    public String getAppEventStringValue() {
        return appEventStringValue;
    }

    public String getAppEventType() {
        return appEventType;
    }

    public void setAppEventBooleanValue(Boolean appEventBooleanValue) {
        this.appEventBooleanValue = appEventBooleanValue;
    }

    public void setAppEventDoubleValue(Double appEventDoubleValue) {
        this.appEventDoubleValue = appEventDoubleValue;
    }

    public void setAppEventIntegerValue(Integer appEventIntegerValue) {
        this.appEventIntegerValue = appEventIntegerValue;
    }

    public void setAppEventLongValue(Long appEventLongValue) {
        this.appEventLongValue = appEventLongValue;
    }

    public void setAppEventStringValue(String appEventStringValue) {
        this.appEventStringValue = appEventStringValue;
    }

    public void setAppEventType(String appEventType) {
        this.appEventType = appEventType;
    }
}
