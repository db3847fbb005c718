/*
 * Exercises HomeMapView, which the example host creates as "home-map", through map callbacks, view
 * taps and calls from the page. It checks the camera, list rows, markers and the events sent back
 * to the page. Each test fixes the device location at LAT/LNG before building the host, so the
 * first fix centres the map and asks the page for nearby shops. Shops come either from
 * searchNearBack, as the page would answer, or from the component's own POI search. For the shops
 * in SHOPS, row i and marker i are the same shop.
 */
package com.sytator.ruizplugin_map;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.sytator.example.ExampleHost;
import com.sytator.ruizplugin_map.bean.NearShopBean;
import com.sytator.ruizplugin_map.bean.SearchNearBean;
import com.taobao.weex.ui.action.BasicComponentData;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.sytator.ruizplugin_map.MapTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMapViewTest {
    /**
     * Three shops, nearest first, where S2's empty channelName hides its tag. location is
     * "longitude,latitude", so S3 sits at latitude 31.2360.
     */
    static final String SHOPS = "[{storeId:'S1',name:'一号店',address:'西藏中路100号',location:'121.4760,31.2320',distance:120,channelName:'便利'},"
            + "{storeId:'S2',name:'二号店',address:'福州路200号',location:'121.4790,31.2330',distance:380,channelName:''},"
            + "{storeId:'S3',name:'三号店',address:'南京东路300号',location:'121.4810,31.2360',distance:700,channelName:'超市'}]";

    ExampleHost host;
    HomeMapView home;
    AMap map;
    RecyclerView list;

    @Before
    public void open() throws Exception {
        // Set before host() so that the first fix already carries LAT/LNG.
        locateAt(LAT, LNG);
        host = host();
        home = (HomeMapView) host.get("home-map");
        map = map(home);
        list = home.getHostView().findViewById(R.id.list_view);
    }

    private void click(int id) throws Exception {
        home.getHostView().findViewById(id).performClick();
        // Settles the host so that work posted by the click has run before the asserts.
        host.settle(0);
    }

    @Test
    public void firstFixCentresTheMapAndAsksThePageForShopsAround() {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(LAT, camera.target.latitude, 1e-9);
        assertEquals(LNG, camera.target.longitude, 1e-9);
        assertEquals(17, camera.zoom, 0);
        Map<String, Object> detail = lastEvent(host, "onGetNearShop");
        // The page gets center as "lng,lat", a 3000 m radius, and the city and province of the
        // fix.
        assertEquals(LNG + "," + LAT, detail.get("center"));
        assertEquals(3000, detail.get("radius"));
        assertEquals("上海市", detail.get("city"));
        assertEquals("上海市", detail.get("province"));
    }

    @Test
    public void shopsOfThePageFillListAndMarkers_markerTapChecksItsRow_rowAndNavigationTapsTellThePage() throws Exception {
        host.call("home-map", "searchNearBack", JSON.parseArray(SHOPS));
        List<View> rows = rows(list);
        assertEquals(3, rows.size());
        assertEquals("一号店", text(rows.get(0), R.id.tv_name));
        assertEquals("西藏中路100号", text(rows.get(0), R.id.tv_shop_address));
        // Distance is shown in metres with an m suffix: 120 becomes 120m.
        assertEquals("120m", text(rows.get(0), R.id.tv_distance));
        assertEquals("便利", text(rows.get(0), R.id.tv_tag_name));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.tv_tag_name).getVisibility());
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(3, markers.size());
        assertEquals(31.2360, markers.get(2).getPosition().latitude, 1e-9);

        // The tap is consumed (true). Marker 2 gives row 2 the primaryBgColor background and
        // scales itself to 1.6.
        assertTrue(map.performMarkerClick(markers.get(2)));
        rows = rows(list);
        int checked = host.activity.getResources().getColor(R.color.primaryBgColor);
        assertEquals(checked, ((ColorDrawable) rows.get(2).getBackground()).getColor());
        assertNotEquals(checked, ((ColorDrawable) rows.get(0).getBackground()).getColor());
        assertEquals(1.6f, markers.get(2).getScale(), 0);
        // Tapping marker 0 moves the highlight to row 0 and returns marker 2 to scale 1, so only
        // one shop is checked at a time.
        map.performMarkerClick(markers.get(0));
        rows = rows(list);
        assertEquals(checked, ((ColorDrawable) rows.get(0).getBackground()).getColor());
        assertNotEquals(checked, ((ColorDrawable) rows.get(2).getBackground()).getColor());
        assertEquals(1f, markers.get(2).getScale(), 0);

        // A row tap sends onToDetail with the shop's bean. The navigation button sends onChooseMap
        // with the name and the coordinates split from location.
        rows.get(1).performClick();
        NearShopBean shop = (NearShopBean) ((Map<?, ?>) lastEvent(host, "onToDetail")).get("storeInfo");
        assertEquals("S2", shop.getStoreId());
        rows.get(2).findViewById(R.id.btn_navigation).performClick();
        Map<String, Object> nav = lastEvent(host, "onChooseMap");
        assertEquals("三号店", nav.get("name"));
        assertEquals(31.2360, (Double) nav.get("latitude"), 1e-9);
        assertEquals(121.4810, (Double) nav.get("longitude"), 1e-9);
    }

    @Test
    public void searchTypeListsNearbyShoppingAndDiningNearestFirst_rowTapIsAManualEntry() throws Exception {
        // The search-type button switches to the component's own POI search, whose rows must come
        // nearest first and within 3000 m.
        click(R.id.iv_search_type);
        List<String> names = new ArrayList<>();
        int last = 0;
        for (View row : rows(list)) {
            names.add(text(row, R.id.tv_name));
            // Strips the m suffix, so 120m reads as 120.
            int distance = Integer.parseInt(text(row, R.id.tv_distance).replace("m", ""));
            assertTrue(distance >= last && distance <= 3000);
            last = distance;
        }
        assertEquals(JSON.parseArray("['来福士广场','新世界城','第一百货商业中心','杏花楼(福州路店)',"
                + "'沈大成(南京东路店)','南翔馒头店','豫园商城','正大广场']", String.class), names);
        assertEquals(8, map.getMapScreenMarkers().size());
        // The button's icon becomes no_taigu_icon in this mode.
        assertEquals(R.drawable.no_taigu_icon, shadowOf(((ImageView) home.getHostView()
                .findViewById(R.id.iv_search_type)).getDrawable()).getCreatedFromResId());

        rows(list).get(1).performClick();
        Map<String, Object> entry = lastEvent(host, "onManualEntry");
        assertEquals("新世界城", entry.get("name"));
        // The address joins province, city, district and POI name: 上海市 + 上海市 + 黄浦区 + 新世界城.
        assertEquals("上海市上海市黄浦区新世界城", entry.get("address"));
        assertEquals(31.2350, (Double) entry.get("latitude"), 1e-9);

        // The clock moves 600 ms before the next tap, and the second toggle must then send
        // onGetNearShop after the manual entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(R.id.iv_search_type);
        assertTrue(host.eventTypes.lastIndexOf("onGetNearShop") > host.eventTypes.lastIndexOf("onManualEntry"));
    }

    @Test
    public void addButtonSendsTheLocatedAddress_aSecondTapAtOnceIsIgnored() throws Exception {
        click(R.id.btn_add);
        click(R.id.btn_add);
        // Two taps with no time between them yield a single onManualEntry.
        assertEquals(1, host.eventTypes.stream().filter("onManualEntry"::equals).count());
        Map<String, Object> entry = lastEvent(host, "onManualEntry");
        assertEquals("", entry.get("name"));
        assertTrue(((String) entry.get("address")).contains("人民大道120号"));
    }

    @Test
    public void changeCenterMovesAndSearchesOnlyWhenThePickerSucceeded() throws Exception {
        // Only an errMsg of chooseLocation:ok moves the camera and sends onGetNearShop for the new
        // centre with its own city and province.
        host.call("home-map", "changeCenter", JSON.parseObject("{errMsg:'chooseLocation:ok',latitude:30.2557,longitude:120.1656}"));
        assertEquals(30.2557, map.getCameraPosition().target.latitude, 1e-9);
        Map<String, Object> detail = lastEvent(host, "onGetNearShop");
        assertEquals("120.1656,30.2557", detail.get("center"));
        assertEquals("杭州市", detail.get("city"));
        assertEquals("浙江省", detail.get("province"));

        int events = host.events.size();
        // A cancelled pick and an answer without errMsg both leave the camera at 30.2557 and send
        // no event.
        host.call("home-map", "changeCenter", JSON.parseObject("{errMsg:'chooseLocation:fail cancel',latitude:39.9,longitude:116.4}"));
        host.call("home-map", "changeCenter", JSON.parseObject("{latitude:39.9,longitude:116.4}"));
        assertEquals(30.2557, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(events, host.events.size());
    }

    @Test
    public void onlyTheFirstTwentyShopsOfThePageAreShown() throws Exception {
        JSONArray shops = new JSONArray();
        for (int i = 0; i < 25; i++) {
            // Twenty-five shops, shop i at distance i, with 121.47i giving each a different
            // longitude.
            shops.add(JSON.parseObject("{name:'店" + i + "',location:'121.47" + i + ",31.23',distance:" + i + "}"));
        }
        host.call("home-map", "searchNearBack", shops);
        // Both the list and the markers stop at 20.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(20, map.getMapScreenMarkers().size());
    }

    @Test
    public void aFailedPoiSearchKeepsTheModeAndList() {
        // A null result with code 1802 must leave searchType at 1.
        home.onPoiSearched(null, 1802);
        assertEquals(1, (int) home.searchType);
    }

    @Test
    public void aFailedReverseGeocodeAsksThePageForNothing() {
        int events = host.events.size();
        home.onRegeocodeSearched(null, 1802);
        assertEquals(events, host.events.size());
    }

    @Test
    public void aMobileNumberOfTheShopReachesTheDetail() throws Exception {
        // 13812345678 is above int's maximum of 2147483647, so the bean has to keep phone as a
        // long.
        host.call("home-map", "searchNearBack", JSON.parseArray("[{name:'一号店',location:'121.4760,31.2320',phone:13812345678}]"));
        rows(list).get(0).performClick();
        assertEquals(13812345678L, ((NearShopBean) ((Map<?, ?>) lastEvent(host, "onToDetail")).get("storeInfo")).getPhone());
    }

    @Test
    public void aMarkerOfTheLastListTappedWhileANewSearchRunsIsIgnored() throws Exception {
        host.call("home-map", "searchNearBack", JSON.parseArray(SHOPS));
        List<Marker> markers = map.getMapScreenMarkers();
        // A new search starts while the old markers are still on the map. Tapping one of them must
        // still return true without throwing.
        home.searchNear(new SearchNearBean(), 1);
        assertTrue(map.performMarkerClick(markers.get(2)));
    }

    @Test
    public void destroyLeavesTheBus() {
        // Destroy must unregister the component from the default EventBus.
        home.onActivityDestroy();
        assertFalse(EventBus.getDefault().isRegistered(home));
    }

    @Test
    public void destroyReleasesTheMapAndTheLocationClient() {
        // A second component, created directly and destroyed at once, must release cleanly: after
        // the looper idles, both its map and aMapLocation are null.
        HomeMapView early = new HomeMapView(host.instance, null, new BasicComponentData("home-map", "home-map"));
        early.createView();
        early.onActivityDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(map(early));
        assertNull(early.aMapLocation);
    }
}
