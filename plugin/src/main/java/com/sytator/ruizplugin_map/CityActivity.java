/*
 * Shows a searchable city picker. It lists cities read from the allcity.json asset under group
 * header labels, with a letter sidebar, plus a row for the city found by location. initView binds
 * views, initData loads the list and builds the adapter with its letter index, adds the letter
 * overlay window and starts location through MapUtils, and initListener wires search and clicks.
 * onLocationChanged updates locationCity, which the current-city click reads. Picking a city from
 * the full or search list posts a changeCity event carrying the city name under "data", then
 * finishes the activity.
 */
package com.sytator.ruizplugin_map;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.sytator.base.utils.JsonReadUtil;
import com.sytator.base.view.LetterListView;
import com.sytator.ruizplugin_map.bean.CityBean;
import com.sytator.ruizplugin_map.binding.ViewBinder;
import com.sytator.ruizplugin_map.util.MapUtils;
import com.sytator.ruizplugin_map.util.MessageWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own location listener, through onLocationChanged, and as scroll listener for the
 * full list; both scroll callbacks do nothing.
 */
public class CityActivity extends AppCompatActivity implements AMapLocationListener, AbsListView.OnScrollListener {

    private LinearLayout llNowCity;
    Context mContext = this;
    private EditText searchContentEt;
    private ListView totalCityLv;
    private boolean mReady = false;
    private ImageView backView;
    private LetterListView lettersLv;
    private TextView overlay;
    private OverlayThread overlayThread;
    /**
     * Maps each header label (a key, or "定位"/"热门" for keys "0"/"1") to the list position where
     * that group starts. It is filled in the CityListAdapter constructor and read by
     * LetterListViewListener.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Created on the main thread in initView and used to run OverlayThread after a delay, so the
     * overlay is hidden on the UI thread.
     */
    private Handler handler;
    private boolean isScroll = false;
    private static final String CityFileName = "allcity.json";
    private String curSelCity;
    private TextView locationCitys;
    private LinearLayout noSearchDataTv;
    private ListView searchCityLv;
    private AMapLocation aMapLocation;
    protected List<CityBean> hotCityList = new ArrayList<>();
    protected List<CityBean> totalCityList = new ArrayList<>();
    protected List<CityBean> curCityList = new ArrayList<>();
    /**
     * Shared by reference with searchCityListAdapter. setSearchCityList refills this same list
     * object in place and then notifies the adapter; assigning a new list here would leave the
     * adapter showing the old one.
     */
    protected List<CityBean> searchCityList = new ArrayList<>();
    protected CityListAdapter cityListAdapter;
    protected SearchCityListAdapter searchCityListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        // Order matters: initView must run first because initData and initListener use the views
        // and the search adapter it creates.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        ViewBinder.bind(this);
        searchContentEt = findViewById(R.id.search_locate_content_et);
        totalCityLv = findViewById(R.id.total_city_lv);
        lettersLv = findViewById(R.id.total_city_letters_lv);
        searchCityLv = findViewById(R.id.search_city_lv);
        noSearchDataTv = findViewById(R.id.no_search_result_tv);
        backView = findViewById(R.id.iv_back);
        locationCitys = findViewById(R.id.tv_location_city);
        llNowCity = findViewById(R.id.ll_now_city);
        handler = new Handler();
        overlayThread = new OverlayThread();
        // The search adapter is attached while searchCityList is still empty; its rows appear only
        // after setSearchCityList fills the list.
        searchCityListAdapter = new SearchCityListAdapter(CityActivity.this, searchCityList);
        searchCityLv.setAdapter(searchCityListAdapter);
        // An empty locationCity means no location yet. The current-city click in
        // CurrentCityClickListener then restarts location instead of posting an event.
        locationCity = "";
        curSelCity = locationCity;

    }

    private void initData() {
        // The list must be loaded before the adapter is built, because the adapter constructor
        // computes alphaIndexer once from the list as it is at that moment. Reloading the list
        // later would leave the index stale.
        initTotalCityList();
        cityListAdapter = new CityListAdapter(CityActivity.this, totalCityList, hotCityList);
        totalCityLv.setAdapter(cityListAdapter);
        totalCityLv.setOnScrollListener(this);
        totalCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // The click position indexes totalCityList directly, which matches the adapter
                // rows because the list has no header views.
                CityBean cityEntity = totalCityList.get(position);
                showSetCityDialog(cityEntity.getName(), cityEntity.getCityCode());
            }
        });
        // Safe to attach here because alphaIndexer was created by the adapter constructor just
        // above.
        lettersLv.setOnTouchingLetterChangedListener(new LetterListViewListener());
        initOverlay();
        // Location starts last, after the views and overlay exist, since onLocationChanged writes
        // into locationCitys.
        MapUtils.initLocation(this);
    }



    /**
     * Package-private so CurrentCityClickListener can read it. It holds "" until a location result
     * with error code 0 stores a city name.
     */
    String locationCity;
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            aMapLocation = location;
            // Error code 0 stores the city and shows it. A permission failure or code 13 opens the
            // GPS dialog instead. Any other error changes neither locationCity nor the label.
            if (aMapLocation.getErrorCode() == 0) {
                locationCity = location.getCity();
                locationCitys.setText("当前定位城市 " + locationCity);
            } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION || aMapLocation.getErrorCode() == 13) {
                 MapUtils.openGPSDialog(CityActivity.this);
            }
        } else {
            //  定位失败
            locationCitys.setText("位置获取失败点击重试");

        }
    }


    private void initOverlay() {
        mReady = true;
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // The overlay is its own application window, not touchable and not focusable, so touches
        // reach the letter sidebar beneath it and it never takes keyboard focus from the search
        // box.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Because the overlay is added to the window manager rather than to the layout, onDestroy
        // has to remove it explicitly.
        windowManager.addView(overlay, layoutParams);
    }

    @Override
    protected void onDestroy() {
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        super.onDestroy();
    }


    public void initTotalCityList() {
        // Clearing first makes a second call replace the lists instead of appending duplicate
        // cities.
        hotCityList.clear();
        totalCityList.clear();
        curCityList.clear();
        
        String jsonStr = JsonReadUtil.getJsonStr(this,CityFileName);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Expects a top-level object with a "City" array whose entries each carry the string
            // fields name, key, full, first and code. The "full" field is stored as pinyin.
            JSONArray newArray = jsonObject.getJSONArray("City");
            for (int i = 0; i < newArray.length(); i++){
                JSONObject object = newArray.getJSONObject(i);
                String name = object.getString("name");
                String key = object.getString("key");
                String full = object.getString("full");
                String first = object.getString("first");
                String code = object.getString("code");
                CityBean cityBean = new CityBean();
                cityBean.setName(name);
                cityBean.setKey(key);
                cityBean.setPinyin(full);
                cityBean.setFirst(first);
                cityBean.setCityCode(code);
                totalCityList.add(cityBean);
            }


        } catch (JSONException e) {
            // A malformed document or a missing field ends the loop. Cities added before the
            // failure stay in totalCityList, the rest are dropped, and the user sees no error.
            e.printStackTrace();
        }

    }

    private void initListener() {
        searchCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // The position indexes searchCityList, which is the same list object the search
                // adapter displays.
                CityBean cityEntity = searchCityList.get(position);
                showSetCityDialog(cityEntity.getName(), cityEntity.getCityCode());
            }
        });

        // The back and current-city clicks run through CityBackClickListener and
        // CurrentCityClickListener.
        backView.setOnClickListener(new CityBackClickListener(this));

        llNowCity.setOnClickListener(new CurrentCityClickListener(this));

        this.searchContentEt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Runs on every edit. The query is trimmed and lowercased, so typing "  Be "
                // searches for "be", and clearing the box restores the full list.
                String str = searchContentEt.getText().toString().trim().toLowerCase();
                setSearchCityList(str);

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        this.searchContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, after hiding the keyboard and filtering
                // again. Other actions return false so the default editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput(searchContentEt.getWindowToken());

                    String str = searchContentEt.getText().toString().trim().toLowerCase();
                    setSearchCityList(str);

                    return true;
                }
                return false;
            }
        });

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Despite the name, this is a Runnable posted to the main-thread handler, not a separate
     * thread; it hides the letter overlay.
     */
    private class OverlayThread implements Runnable {
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String str) {
            isScroll = false;
            // Letters with no entry in alphaIndexer are ignored. For example, with {"A":0,"B":2},
            // touching "B" scrolls the list to position 2 and shows "B" in the overlay.
            if (alphaIndexer.get(str) != null) {
                int index = alphaIndexer.get(str);
                totalCityLv.setSelection(index);
                overlay.setText(str);
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting a new one restarts the 700 ms timer.
                // The overlay therefore disappears 700 ms after the last letter change, not after
                // the first.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 700);
            }
        }
    }

    private void setSearchCityList(String str) {
        searchCityList.clear();
        // An empty query brings back the full list and sidebar and hides both the search list and
        // the no-result view.
        if (TextUtils.isEmpty(str)) {
            totalCityLv.setVisibility(View.VISIBLE);
            lettersLv.setVisibility(View.VISIBLE);
            searchCityLv.setVisibility(View.GONE);
            noSearchDataTv.setVisibility(View.GONE);
        } else {
            totalCityLv.setVisibility(View.GONE);
            lettersLv.setVisibility(View.GONE);
            for (int i = 0; i < totalCityList.size(); i++) {
                CityBean cityEntity = totalCityList.get(i);
                // The match is a case-sensitive substring test on name, pinyin or first. A query
                // "be" keeps every city where any of the three contains "be", in the order of
                // totalCityList.
                if (cityEntity.getName().contains(str) || cityEntity.getPinyin().contains(str) || cityEntity.getFirst().contains(str)) {
                    searchCityList.add(cityEntity);
                }
            }
            // An empty result shows the no-result view instead of an empty list.
            if (searchCityList.size() != 0) {
                noSearchDataTv.setVisibility(View.GONE);
                searchCityLv.setVisibility(View.VISIBLE);
            } else {
                noSearchDataTv.setVisibility(View.VISIBLE);
                searchCityLv.setVisibility(View.GONE);
            }
            searchCityListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the full city list. Each row shows the group label only when its key differs from the
     * previous row's key.
     */
    private class CityListAdapter extends BaseAdapter {
        private Context context;
        private List<CityBean> totalCityList;
        private LayoutInflater inflater;
        private List<CityBean> hotCityList;
        final int VIEW_TYPE = 3;

        CityListAdapter(Context context, List<CityBean> totalCityList, List<CityBean> hotCityList) {
            this.context = context;
            this.totalCityList = totalCityList;
            this.hotCityList = hotCityList;
            inflater = LayoutInflater.from(context);
            alphaIndexer = new HashMap();
            for (int i = 0; i < totalCityList.size(); i++) {
                String currentStr = totalCityList.get(i).getKey();
                // The " " sentinel makes position 0 start a group unless its own key is " ". For
                // keys ["0","1","A","A","B"] the loop yields {"定位":0,"热门":1,"A":2,"B":4}.
                String previewStr = (i - 1) >= 0 ? totalCityList.get(i - 1).getKey() : " ";
                if (!previewStr.equals(currentStr)) {
                    String word = getAlpha(currentStr);
                    alphaIndexer.put(word, i);
                }
            }
        }

        public int getCount() {
            return totalCityList == null ? 0 : totalCityList.size();
        }

        public Object getItem(int position) {
            return totalCityList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }
        public int getItemViewType(int position) {

            // Positions 0 and 1 get view types 0 and 1 and all others get type 2. That gives three
            // types, matching VIEW_TYPE, and the list recycles rows only within one type.
            return position < 2 ? position : 2;
        }

        public int getViewTypeCount() {
            return VIEW_TYPE;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.city_list_item_layout, null);
                viewHolder.cityNameTv = convertView.findViewById(R.id.city_name_tv);
                viewHolder.cityKeyTv = convertView.findViewById(R.id.city_key_tv);
                ViewBinder.bind(viewHolder,convertView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CityBean cityEntity = totalCityList.get(position);
            // The label is reset to visible on every bind because a recycled row may arrive with
            // it hidden. Position 0 has no previous row and relies on this reset.
            viewHolder.cityKeyTv.setVisibility(View.VISIBLE);
            viewHolder.cityKeyTv.setText(getAlpha(cityEntity.getKey()));
            viewHolder.cityNameTv.setText(cityEntity.getName());

            // For keys A, A, B, rows 0 and 2 show their label and row 1 hides it.
            if (position >= 1) {
                CityBean pre = totalCityList.get(position - 1);
                if (pre.getKey().equals(cityEntity.getKey())) {
                    viewHolder.cityKeyTv.setVisibility(View.GONE);
                }else {
                    viewHolder.cityKeyTv.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        private class ViewHolder {
            TextView cityNameTv;
            TextView cityKeyTv;
        }
    }

    /**
     * Binds a list of cities as grid items that show only the city name.
     */
    private class HotCityListAdapter extends BaseAdapter {
        private List<CityBean> cityEntities;
        private LayoutInflater inflater;

        HotCityListAdapter(Context context, List<CityBean> cityEntities) {
            this.cityEntities = cityEntities;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return cityEntities == null ? 0 : cityEntities.size();
        }

        public Object getItem(int position) {
            return cityEntities.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.city_list_grid_item_layout, null);
                viewHolder.cityNameTv = convertView.findViewById(R.id.city_list_grid_item_name_tv);
                System.out.println(viewHolder.cityNameTv);
                ViewBinder.bind(viewHolder,convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CityBean cityEntity = this.cityEntities.get(position);
            viewHolder.cityNameTv.setText(cityEntity.getName());
            return convertView;
        }

        class ViewHolder {
            public TextView cityNameTv;
        }
    }

    /**
     * Uses the same row layout as the full list but always hides the key label, so results appear
     * as one flat list without group headers.
     */
    private class SearchCityListAdapter extends BaseAdapter {
        private List<CityBean> cityEntities;
        private LayoutInflater inflater;

        SearchCityListAdapter(Context context, List<CityBean> cityEntities) {
            this.cityEntities = cityEntities;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return cityEntities == null ? 0 : cityEntities.size();
        }

        public Object getItem(int position) {
            return cityEntities.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.city_list_item_layout, null);
                viewHolder.cityNameTv = convertView.findViewById(R.id.city_name_tv);
                viewHolder.cityKeyTv = convertView.findViewById(R.id.city_key_tv);
                ViewBinder.bind(viewHolder,convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CityBean cityEntity = this.cityEntities.get(position);
            viewHolder.cityKeyTv.setVisibility(View.GONE);
            viewHolder.cityNameTv.setText(cityEntity.getName());
            return convertView;
        }

        private class ViewHolder {
            TextView cityNameTv;
            TextView cityKeyTv;
        }
    }

    public void hideSoftInput(IBinder token) {
        // A null token, as for a view not attached to a window, is skipped. HIDE_NOT_ALWAYS leaves
        // the keyboard up if it was shown forcibly.
        if (token != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * The same mapping produces both the row labels and the alphaIndexer keys, so sidebar letters
     * must use these labels to find a group.
     */
    private String getAlpha(String str) {
        if (str.equals("0")) {
            return "定位";
        } else if (str.equals("1")) {
            return "热门";
        } else {
            return str;
        }
    }


    /**
     * Shows no dialog: it posts the picked city name on the default EventBus under "data" with the
     * "changeCity" key, then closes the picker.
     */
    private void showSetCityDialog(String str, final String cityCode) {

        Map<String, Object> map = new HashMap<>();
        map.put("data", str);

        EventBus.getDefault().post(MessageWrap.getInstance("changeCity", map));
        finish();
    }
}
