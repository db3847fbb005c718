/*
 * Part of the AMap search/location stand-in (AMap's servers are not reachable here): the small place
 * data file places.txt shipped beside this class, and distances on it.
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    private static List<PoiItem> all;

    public static synchronized List<PoiItem> all() {
        if (all == null) {
            List<PoiItem> list = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|");
                    list.add(new PoiItem(f[0], f[1], f[2], f[3], f[4], f[5],
                            new LatLonPoint(Double.parseDouble(f[6]), Double.parseDouble(f[7]))));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    /** Great-circle distance in metres. */
    public static int distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    public static PoiItem nearest(LatLonPoint point) {
        PoiItem best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (PoiItem item : all()) {
            int d = distance(point, item.getLatLonPoint());
            if (d < bestDistance) {
                best = item;
                bestDistance = d;
            }
        }
        return best;
    }
}
