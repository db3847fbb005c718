/*
 * Shop record whose fields all start non-null with zero or empty defaults; Lombok @Data generates
 * accessors, equals, hashCode and toString.
 */
package com.sytator.ruizplugin_map.bean;

import lombok.Data;

@Data
public class ShopBean {
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    private String name = "";
    private String tagName = "";
    private String address = "";
    private Integer distance = 0;
    private Integer isChecked = 0;
}
