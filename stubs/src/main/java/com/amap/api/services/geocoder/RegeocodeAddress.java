/* Stand-in for the AMap search SDK's RegeocodeAddress: province and city. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String province;
    private final String city;

    RegeocodeAddress(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
