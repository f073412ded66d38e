/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for the four String
 * fields, and @NoArgsConstructor generates the empty constructor.
 */
package com.jalbeza.crosspromo.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of the click report sent when a cross-promoted app is tapped.
 */
@NoArgsConstructor
@Data
public class AppClickRequest {
    /** Name of the promoted app that was tapped. */
    private String clickedAppName;
    private String crossPromoKeyString;
    private String alternativeImage;
    /** The app that showed the ad. */
    private String appName;
}
