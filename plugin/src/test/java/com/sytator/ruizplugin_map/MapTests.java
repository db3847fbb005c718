/*
 * Shared setup for the map tests: location permissions and a GPS fix pushed through Robolectric's
 * LocationManager shadow, an ExampleHost around a freshly set-up activity, and readers for a
 * component's AMap, the host's recorded events and a RecyclerView's rows. The tests call locateAt
 * before they build a host or a screen.
 */
package com.sytator.ruizplugin_map;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.sytator.example.ExampleHost;
import com.taobao.weex.ui.component.WXComponent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the map tests share: the device's fix, the example host, and reading the screen. */
final class MapTests {
    /** 人民广场, Shanghai: a point among the stand-in's place data. */
    static final double LAT = 31.2317, LNG = 121.4750;

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static void locateAt(double lat, double lng) {
        grantLocation();
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // The shadow hands the fix to registered listeners and keeps it as the provider's last
        // known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    static ExampleHost host() throws Exception {
        return new ExampleHost(Robolectric.buildActivity(Activity.class).setup().get());
    }

    static AMap map(WXComponent<?> component) {
        // Returns null once the component has released its map, which the destroy test relies on.
        return ((MapView) component.getHostView().findViewById(R.id.map)).getMap();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> lastEvent(ExampleHost host, String type) {
        // eventTypes and events are read as parallel lists, so one index gives both the type and
        // its payload; the last match is the newest event, and null means none of that type was
        // sent.
        int i = host.eventTypes.lastIndexOf(type);
        return i < 0 ? null : (Map<String, Object>) host.events.get(i).get("detail");
    }

    /** Lays the list out and returns its row views in adapter order. */
    static List<View> rows(RecyclerView list) {
        // An exact 480 by 4000 size forces a layout pass with room for every row the tests expect
        // to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A position with no bound holder adds null.
            rows.add(holder == null ? null : holder.itemView);
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private MapTests() {
    }
}
