/*
 * Lombok generates accessors, equals, hashCode, toString and both constructors. The all-arguments
 * constructor takes the fields in declaration order, longitude first.
 */
package com.sytator.ruizplugin_map.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 关键字搜索的地址；text为名称，detailAddress为详细地址
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PoiAddressBean {
    private String longitude;
    private String latitude;
    private String text;
    private String detailAddress;
    private String province;
    private String city;
    private String district;
}
