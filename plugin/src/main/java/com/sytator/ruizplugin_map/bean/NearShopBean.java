/*
 * Data holder for one nearby shop record; Lombok @Data generates getters, setters, equals,
 * hashCode and toString over every field.
 */
package com.sytator.ruizplugin_map.bean;

import lombok.Data;

@Data
public class NearShopBean {


    /**
     * A wrapper type, so an unset id stays null.
     */
    private Long id;

    private String storeId;

    private String name;

    private String address;

    private String storekeeper;

    /**
     * A primitive long, so an unset phone reads as 0, and leading zeros cannot be kept.
     */
    private long phone;

    private String subChannelCode;

    private String companyCode;

    private String buCode;

    private String regionCode;

    private String locationCode;

    private String locationName;

    private String supervisorName;

    private String routeCode;

    private String routeName;
    private String marketChannel;


    private String carboyIndicator;

    private String fsvIndicator;

    private String kaIndicator;


    private String marketSegmentCode;

    private String marketSegmentDesc;

    private String sapCreateDate;

    private String townCode;

    /**
     * A primitive int, so an unset status reads as 0.
     */
    private int statusCode;

    private String statusDesc;

    private String bizTypeExtens;

    private String bizTypeExtensDesc;

    private String location;
    /**
     * Boxed, so a missing distance stays null.
     */
    private Integer distance;
    private Long channelId;
    private String channelName;
}
