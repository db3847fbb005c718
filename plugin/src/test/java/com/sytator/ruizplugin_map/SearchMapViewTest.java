/*
 * Robolectric tests of the search-map component as the example host runs it. Each test sets the
 * location state first, and then open() builds the host and keeps the component and its AMap in
 * fields. The tests call component methods by name through host.call and read answers from
 * host.callbacks and events from host.events. Two tests build the component by hand so they can
 * reach it before the first fix or count the fixes it receives.
 */
package com.sytator.ruizplugin_map;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.sytator.example.ExampleHost;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.sytator.ruizplugin_map.MapTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchMapViewTest {
    ExampleHost host;
    SearchMapView view;
    AMap map;

    private void open() throws Exception {
        host = host();
        view = (SearchMapView) host.get("search-map");
        map = map(view);
    }

    private int colour(Marker marker) {
        // A marker's icon is a view whose plain-colour background tells the marker type apart.
        return ((ColorDrawable) marker.getOptions().getIcon().getView().getBackground()).getColor();
    }

    @Test
    public void getLocationAnswersTheFix() throws Exception {
        locateAt(LAT, LNG);
        open();
        // With a fix the camera opens on it at zoom 16; without one it stays at zoom 10.
        assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16, map.getCameraPosition().zoom, 0);
        host.call("search-map", "getLocation");
        Map<?, ?> detail = (Map<?, ?>) host.callbacks.get(0);
        // The centre is longitude then latitude, "121.475,31.2317", with the two doubles joined by
        // a comma.
        assertEquals(LNG + "," + LAT, detail.get("center"));
        assertEquals("上海市", detail.get("city"));
        assertEquals("上海市", detail.get("province"));
    }

    @Test
    public void markersOfThePage_iconByType_tapShowsItsObject_initIconShrinksIt() throws Exception {
        locateAt(LAT, LNG);
        open();
        JSONArray markers = JSON.parseArray("[{id:1,location:'121.4760,31.2320',iconType:2},"
                + "{id:2,location:'121.4790,31.2330',iconType:3},{id:3,location:'120.1656,30.2557'}]");
        host.call("search-map", "initMarkers", markers, true);
        List<Marker> shown = map.getMapScreenMarkers();
        assertEquals(3, shown.size());
        android.content.res.Resources res = host.activity.getResources();
        // iconType 2 gives map_marker_un, 3 gives map_marker_yellow, and a missing type gives
        // map_marker.
        assertEquals(res.getColor(R.color.map_marker_un), colour(shown.get(0)));
        assertEquals(res.getColor(R.color.map_marker_yellow), colour(shown.get(1)));
        assertEquals(res.getColor(R.color.map_marker), colour(shown.get(2)));
        // The camera centres on the box around all the markers: latitudes span 30.2557 to 31.2330,
        // so the centre latitude is 30.74435.
        assertEquals((31.2330 + 30.2557) / 2, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals((121.4790 + 120.1656) / 2, map.getCameraPosition().target.longitude, 1e-9);

        // The tap is consumed, sends onShowPopu with the marker's own JSON object as storeInfo,
        // and scales that marker to 1.6; tapping another returns the previous one to 1.
        assertTrue(map.performMarkerClick(shown.get(1)));
        JSONObject store = (JSONObject) ((Map<?, ?>) host.events.get(host.eventTypes.lastIndexOf("onShowPopu"))
                .get("detail")).get("storeInfo");
        assertEquals(2, store.getIntValue("id"));
        assertEquals(1.6f, shown.get(1).getScale(), 0);
        map.performMarkerClick(shown.get(0));
        assertEquals(1f, shown.get(1).getScale(), 0);
        assertEquals(1.6f, shown.get(0).getScale(), 0);
        host.call("search-map", "initIcon");
        assertEquals(1f, shown.get(0).getScale(), 0);

        // With false, the markers are replaced, here by one, and the camera keeps the earlier
        // centre.
        host.call("search-map", "initMarkers", JSON.parseArray("[{location:'121.4,31.3'}]"), false);
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals((31.2330 + 30.2557) / 2, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void distanceButtonAndPermissionResultTellThePage() throws Exception {
        locateAt(LAT, LNG);
        open();
        view.getHostView().findViewById(R.id.iv_change_distance).performClick();
        assertEquals("onChangeDistance", host.eventTypes.get(host.eventTypes.size() - 1));
        // Request code 3 sends no refresh; code 2 with a grant result of 0, PERMISSION_GRANTED,
        // sends onRefreshData.
        view.onRequestPermissionsResult(3, new String[0], new int[0]);
        assertFalse(host.eventTypes.contains("onRefreshData"));
        view.onRequestPermissionsResult(2, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{0});
        assertEquals("onRefreshData", host.eventTypes.get(host.eventTypes.size() - 1));
    }

    @Test
    public void withoutAFixTheMapStaysAndGetLocationAnswersNoCity() throws Exception {
        grantLocation();
        open();
        assertEquals(10, map.getCameraPosition().zoom, 0);
        host.call("search-map", "getLocation");
        Map<?, ?> detail = (Map<?, ?>) host.callbacks.get(0);
        assertEquals("0.0,0.0", detail.get("center"));
        assertEquals("", detail.get("city"));
    }

    @Test
    public void getLocationBeforeTheFirstFixAnswersNoCity() throws Exception {
        locateAt(LAT, LNG);
        host = host();
        // Built outside the host and given only createView, the component has had no fix when
        // getLocation runs, so the city comes back empty.
        SearchMapView early = new SearchMapView(host.instance, null, new BasicComponentData("search-map", "search-map"));
        early.createView();
        early.getLocation(host.callbacks::add);
        assertEquals("", ((Map<?, ?>) host.callbacks.get(0)).get("city"));
    }

    @Test
    public void thePermissionResultReplacesTheLocationClient() throws Exception {
        locateAt(LAT, LNG);
        host = host();
        final int[] fixes = {0};
        SearchMapView counted = new SearchMapView(host.instance, null, new BasicComponentData("search-map", "search-map")) {
            @Override
            public void onLocationChanged(AMapLocation location) {
                fixes[0]++;
            }
        };
        counted.createView();
        shadowOf(Looper.getMainLooper()).idle();
        counted.onRequestPermissionsResult(2, new String[0], new int[0]);
        // Counting restarts after the permission result, so the 2 fixes over 5000 ms of
        // main-looper time cover only fixes delivered after it.
        fixes[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(2, fixes[0]);
    }

    @Test
    public void destroyReleasesTheMap() throws Exception {
        locateAt(LAT, LNG);
        open();
        view.onActivityDestroy();
        assertNull(map(view));
    }
}
