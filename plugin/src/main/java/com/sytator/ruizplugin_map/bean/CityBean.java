/*
 * Lombok @Data holder for a city's name, key, pinyin, first and cityCode strings.
 */
package com.sytator.ruizplugin_map.bean;

import lombok.Data;

@Data
public class CityBean {
    private String name ;
    private String key ;
    private String pinyin ;
    private String first ;
    private String cityCode ;
}
