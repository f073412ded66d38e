/*
 * Data holder for an app id, the id of an app to remove, and a type code; Lombok adds accessors,
 * equality and toString.
 */
package com.jalbeza.crosspromo.command;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class CrossPromoRemoveDto {
    private Long appId;
    private Long appToRemoveId;
    private String typeCode;

    public CrossPromoRemoveDto(Long appId, Long appToRemoveId, String typeCode) {
        this.appId = appId;
        this.appToRemoveId = appToRemoveId;
        this.typeCode = typeCode;
    }
}
