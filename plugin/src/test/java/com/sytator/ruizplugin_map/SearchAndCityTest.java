/*
 * Robolectric tests of the place search screen and the city picker, driven as a user would drive
 * them. One test goes from the home map's address button through SearchActivity's keyword results
 * and into CityActivity to switch city. It then returns to the home map with a picked place. The
 * others cover an empty result, the letter-grouped city list with its side bar and its name,
 * pinyin and initials search, and the prompt shown without a fix. Tests that need posted
 * MessageWrap objects subscribe the class to the default EventBus, and it leaves the bus after
 * every test.
 */
package com.sytator.ruizplugin_map;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytator.base.view.LetterListView;
import com.sytator.example.ExampleHost;
import com.sytator.ruizplugin_map.bean.CityBean;
import com.sytator.ruizplugin_map.util.MessageWrap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sytator.ruizplugin_map.MapTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchAndCityTest {
    /**
     * Filled by onMessage in posting order; the tests read the first entry.
     */
    final List<MessageWrap> posted = new ArrayList<>();

    @Subscribe
    public void onMessage(MessageWrap message) {
        posted.add(message);
    }

    @After
    public void stopListening() {
        // The default EventBus outlives each test, so a subscriber left registered would keep
        // collecting messages from later screens.
        EventBus.getDefault().unregister(this);
    }

    private static void idle() {
        // Runs everything queued on the main looper, so work posted in reaction to a click or a
        // text change has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            // A null row from rows() would throw here, so every result row must have been laid
            // out.
            names.add(text(row, R.id.tv_content));
        }
        return names;
    }

    private static void type(EditText field, String text) {
        field.setText(text);
        idle();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's items rather than views, so it sees the filtered data without any
        // layout.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((CityBean) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void tap(ListView list, int position) {
        // The row view is built by the adapter for this call, and the position doubles as the item
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void searchFromTheHomeMap_placesOfTheCity_pickRecentres_otherCityFromThePicker() throws Exception {
        locateAt(LAT, LNG);
        ExampleHost host = host();
        HomeMapView home = (HomeMapView) host.get("home-map");
        // The home map's address button starts SearchActivity through the host, and the intent is
        // taken from the host's started list after settle(0).
        home.getHostView().findViewById(R.id.ll_chose_add).performClick();
        host.settle(0);
        Intent intent = host.started.get(host.started.size() - 1);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, the screen shows 上海市, the city of the fix set above.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("上海市", ((TextView) search.findViewById(R.id.tv_now_city)).getText().toString());

        RecyclerView results = search.findViewById(R.id.recyclerView);
        type((EditText) search.findViewById(R.id.et_keyword), "广场");
        assertEquals(Arrays.asList("来福士广场", "人民广场", "正大广场", "港汇恒隆广场"), names(results));
        assertEquals("陆家嘴西路168号", text(rows(results).get(2), R.id.tv_detailAddress));

        search.findViewById(R.id.ll_change_city).performClick();
        Intent cityIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), cityIntent.getComponent().getClassName());
        CityActivity city = Robolectric.buildActivity(CityActivity.class, cityIntent).setup().get();
        idle();
        type((EditText) city.findViewById(R.id.search_locate_content_et), "杭州");
        // Tapping the first match for 杭州 closes the picker, and the still-open search screen
        // switches to 杭州市 and refreshes its results for that city.
        tap((ListView) city.findViewById(R.id.search_city_lv), 0);
        assertTrue(city.isFinishing());
        assertEquals("杭州市", ((TextView) search.findViewById(R.id.tv_now_city)).getText().toString());
        assertEquals(Arrays.asList("杭州大厦"), names(results));

        // Picking the only result closes the search and moves the home camera; onGetNearShop gives
        // the centre longitude first, 120.164 then 30.275.
        rows(results).get(0).performClick();
        host.settle(0);
        assertTrue(search.isFinishing());
        assertEquals(30.2750, home.aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals("120.164,30.275", lastEvent(host, "onGetNearShop").get("center"));
        assertEquals("杭州市", lastEvent(host, "onGetNearShop").get("city"));
    }

    @Test
    public void aKeywordWithoutPlacesShowsTheEmptyView_anEmptyKeywordKeepsTheList() {
        locateAt(LAT, LNG);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        EditText keyword = search.findViewById(R.id.et_keyword);
        // After a keyword with a single place, clearing the keyword leaves that list in place
        // instead of emptying it.
        type(keyword, "外滩");
        assertEquals(Arrays.asList("外滩"), names(results));
        type(keyword, "");
        assertEquals(Arrays.asList("外滩"), names(results));
        // A keyword with no places leaves one row, whose first child carries the map_empty text.
        type(keyword, "月球基地");
        View empty = rows(results).get(0);
        assertEquals(search.getString(R.string.map_empty), ((TextView) ((android.view.ViewGroup) empty).getChildAt(0)).getText());
    }

    @Test
    public void cityList_groupedByLetter_letterBarJumps_searchByNamePinyinInitials_locatedCityPicked() {
        locateAt(LAT, LNG);
        EventBus.getDefault().register(this);
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        idle();
        ListView total = city.findViewById(R.id.total_city_lv);
        ListAdapter adapter = total.getAdapter();
        int firstH = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            String key = ((CityBean) adapter.getItem(i)).getKey();
            TextView header = adapter.getView(i, null, total).findViewById(R.id.city_key_tv);
            // A header shows only on the first item of each key run: item 0, or an item whose key
            // differs from the one above.
            boolean starts = i == 0 || !key.equals(((CityBean) adapter.getItem(i - 1)).getKey());
            assertEquals(starts ? View.VISIBLE : View.GONE, header.getVisibility());
            assertEquals(key, header.getText().toString());
            if (firstH < 0 && key.equals("H")) {
                firstH = i;
            }
        }
        LetterListView letters = city.findViewById(R.id.total_city_letters_lv);
        // The bar's height is split into 28 equal slots; the 2 skips two leading slots, and 7.5 is
        // the middle of letter index 7, H.
        float y = letters.getHeight() * (2 + 7.5f) / 28;
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        // 100 ms of main-looper time lets the scroll the touch started take effect.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(firstH, total.getFirstVisiblePosition());

        EditText query = city.findViewById(R.id.search_locate_content_et);
        ListView found = city.findViewById(R.id.search_city_lv);
        View none = city.findViewById(R.id.no_search_result_tv);
        // Matching works by Chinese name, full pinyin and upper-case initials; SZ returns both
        // matching cities in this order and hides the full list.
        type(query, "杭州");
        assertEquals(Arrays.asList("杭州市"), names(found));
        type(query, "hangzhou");
        assertEquals(Arrays.asList("杭州市"), names(found));
        type(query, "SZ");
        assertEquals(Arrays.asList("深圳市", "苏州市"), names(found));
        assertEquals(View.GONE, total.getVisibility());
        type(query, "xyz");
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(View.GONE, found.getVisibility());
        type(query, "");
        assertEquals(View.VISIBLE, total.getVisibility());
        assertEquals(View.GONE, none.getVisibility());

        TextView located = city.findViewById(R.id.tv_location_city);
        assertEquals("当前定位城市 上海市", located.getText().toString());
        // Tapping the located row posts changeCity with the city under the key data, then closes
        // the picker.
        city.findViewById(R.id.ll_now_city).performClick();
        assertEquals("changeCity", posted.get(0).message);
        assertEquals("上海市", posted.get(0).data.get("data"));
        assertTrue(city.isFinishing());
    }

    @Test
    public void withoutAFixThePickerOffersTheSettingsAndTheLocatedRowOnlyRetries() {
        grantLocation();
        EventBus.getDefault().register(this);
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        idle();
        // With the permission granted but no fix simulated, the picker opens a dialog offering the
        // location settings.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您未给应用授权定位服务,是否前往设置?", shadowOf(dialog).getMessage().toString());
        // Tapping the located row then posts nothing and keeps the picker open.
        city.findViewById(R.id.ll_now_city).performClick();
        idle();
        assertTrue(posted.isEmpty());
        assertFalse(city.isFinishing());
    }

    @Test
    public void theClosedSearchScreenLeavesTheBus() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }
}
