/*
 * Describes one ad: its image, link, title, name, resource, event names and key. It also builds a
 * click request from these values when the full constructor is used. Lombok generates the
 * accessors and the empty constructor.
 */
package com.jalbeza.crosspromo.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class LinkedAd {
    public static final String CLICK_EVENT_NAME_COMPONENT = "click";
    public static final String VIEW_EVENT_NAME_COMPONENT = "view";
    private Integer id;
    private String imgResource;
    private String link;
    private String title;
    private String name;
    private Integer resource;
    private String adEventView;
    private String adEventClicled;
    private String key;
    private AppClickRequest appClickRequest;

    /**
     * Parameter r becomes resource. currentAppName goes only into the click request and is not
     * kept as a field.
     */
    public LinkedAd(Integer id, String imgResource, String link, String title,
                    Integer r, String name, String adEventView, String adEventClicled,
                    String key, String currentAppName) {
        this.imgResource = imgResource;
        this.link = link;
        this.id = id;
        this.title = title;
        this.resource = r;
        this.name = name;
        this.adEventView = adEventView;
        this.adEventClicled = adEventClicled;
        this.key = key;
        // The request copies the current values. Later changes to name, key or imgResource through
        // setters do not update it.
        appClickRequest = new AppClickRequest();
        appClickRequest.setClickedAppName(this.name);
        appClickRequest.setCrossPromoKeyString(this.key);
        appClickRequest.setAlternativeImage(this.imgResource);
        appClickRequest.setAppName(currentAppName);



    }
}
