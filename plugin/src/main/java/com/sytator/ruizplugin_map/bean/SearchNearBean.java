/*
 * Search point and radius, defaulting to 0.0 coordinates and a distance of 50000.
 */
package com.sytator.ruizplugin_map.bean;

import lombok.Data;

@Data
public class SearchNearBean {
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    private Integer distance = 50000;
}
