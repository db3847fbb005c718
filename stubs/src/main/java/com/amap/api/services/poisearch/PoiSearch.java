/*
 * Stand-in for the AMap search SDK's PoiSearch (AMap's servers are not reachable here): searches the
 * stand-in's place data by keyword (in the name or address), types (prefixes of the type, joined by
 * "," or "|"), city, and bound (centre + radius, nearest first, distance set per item), one page of
 * pageSize (default 20) at pageNum (from 0); delivered on the main looper with code 1000. A query with
 * neither keyword nor types is refused with code 1901 and no result, as the service refuses it.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        // The whole search runs on the main thread inside this posted task, whereas AMap sends the
        // request over the network off the main thread and only delivers the result back on it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (isEmpty(q.keyword) && isEmpty(q.types)) {
                    listener.onPoiSearched(null, 1901);
                } else {
                    listener.onPoiSearched(new PoiResult(q, search(q, b)), 1000);
                }
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static ArrayList<PoiItem> search(Query q, SearchBound b) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem item : Places.all()) {
            // Keyword matching is a plain case-sensitive substring test on title and snippet;
            // without a bound, results keep the place data's order rather than any ranking by the
            // service.
            if (!isEmpty(q.keyword) && !item.getTitle().contains(q.keyword) && !item.getSnippet().contains(q.keyword)) {
                continue;
            }
            if (!isEmpty(q.types) && !typeMatches(item.getTypeDes(), q.types)) {
                continue;
            }
            if (!isEmpty(q.city) && !item.getCityName().startsWith(q.city) && !q.city.startsWith(item.getCityName())) {
                continue;
            }
            if (b != null) {
                int d = Places.distance(b.center, item.getLatLonPoint());
                if (d > b.radius) {
                    continue;
                }
                item = item.withDistance(d);
            }
            found.add(item);
        }
        if (b != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem c) {
                    return Integer.compare(a.getDistance(), c.getDistance());
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(q.pageNum, 0) * q.pageSize;
        for (int i = from; i < found.size() && i < from + q.pageSize; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private static boolean typeMatches(String type, String types) {
        for (String t : types.split("[,|]")) {
            if (!t.isEmpty() && type.startsWith(t)) {
                return true;
            }
        }
        return false;
    }

    public static class Query {
        private final String keyword;
        private final String types;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
