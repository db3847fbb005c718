/* Stand-in for the AMap search SDK's PoiItem: one place of the stand-in's place data. */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String typeDes;
    private final String snippet;
    private final String provinceName;
    private final String cityName;
    private final String adName;
    private final LatLonPoint point;
    private int distance = -1;

    PoiItem(String title, String typeDes, String snippet, String provinceName, String cityName,
            String adName, LatLonPoint point) {
        this.title = title;
        this.typeDes = typeDes;
        this.snippet = snippet;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
        this.point = point;
    }

    /** A copy carrying its distance from a search centre. */
    public PoiItem withDistance(int distance) {
        PoiItem copy = new PoiItem(title, typeDes, snippet, provinceName, cityName, adName, point);
        copy.distance = distance;
        return copy;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    /** The place data has no business areas. */
    public String getBusinessArea() {
        // Always empty in this stub, unlike AMap's PoiItem, which returns the place's business
        // area from its search data.
        return "";
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public int getDistance() {
        return distance;
    }
}
