/*
 * Searches points of interest by keyword within a chosen city and hands the picked place to other
 * screens through EventBus. Each keystroke in the keyword box, and the search key, starts a new
 * asynchronous PoiSearch query for the city currently shown. onPoiSearched keeps only the response
 * to the latest query and fills the list adapter. The shown city comes from stored preferences or
 * a default, and is replaced when a "changeCity" event arrives while this activity is registered.
 * Tapping a result posts it as JSON in a "changeAddress" message and closes the activity.
 */
package com.sytator.ruizplugin_map;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.sytator.base.utils.PreferencesUtils;
import com.sytator.base.utils.RuizUtil;
import com.sytator.ruizplugin_map.adapter.PoiKeywordSearchAdapter;
import com.sytator.ruizplugin_map.bean.PoiAddressBean;
import com.sytator.ruizplugin_map.util.ConfigUtils;
import com.sytator.ruizplugin_map.util.MessageWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends AppCompatActivity implements PoiSearch.OnPoiSearchListener {
    private EditText mEt_keyword;
    private ImageView backView;
    private LinearLayout changeCity;
    private TextView nowCity;
    private PoiKeywordSearchAdapter adapter;
    private RecyclerView mRecyclerView;
    private PoiResult poiResult;// poi返回的结果
    /**
     * Reset to 0 by every doSearchQuery, so only the first page is requested.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * Overwritten by each new search; onPoiSearched compares responses against it to drop stale
     * ones.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    /**
     * Updated on every text change, including to empty, and reused when the city changes.
     */
    private String keyWord="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Registered here so that onGetMessage can receive the "changeCity" event while the city
        // picker is open; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mEt_keyword = findViewById(R.id.et_keyword);
        backView=findViewById(R.id.iv_back);
        changeCity=findViewById(R.id.ll_change_city);
        nowCity=findViewById(R.id.tv_now_city);
        // Starts with no data, so the empty view is shown until a search succeeds.
        adapter = new PoiKeywordSearchAdapter(R.layout.item_address_search, null);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null, false);
        adapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String,Object> params=new HashMap<>();
                // The tapped PoiAddressBean is sent as a JSON string under the key "address".
                params.put("address",new Gson().toJson(adapter.getData().get(position)));
                EventBus.getDefault().post(MessageWrap.getInstance("changeAddress",params));
                finish();
            }
        });
    }

    private void initListener(){
        mEt_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyWord = String.valueOf(s);
                // Clearing the box does not search, so the list keeps the last results.
                if("".equals(keyWord)){
                    return;
                }
                doSearchQuery();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEt_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches only when a KeyEvent accompanies the action; returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        doSearchQuery();
                        RuizUtil.hideKeyboard(mEt_keyword);
                    }
                }
                return false;
            }
        });
        backView.setOnClickListener(new SearchBackClickListener(this));
        // Both click listeners are built around this activity, which their bodies finish or use to
        // start CityActivity.
        changeCity.setOnClickListener(new ChangeCityClickListener(this));
    }

    private void initData(){
        mRecyclerView.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        // An empty stored value falls back to the fixed default city name.
        String userCity = PreferencesUtils.getString(SearchActivity.this, ConfigUtils.UserCity, "");
        if("".equals(userCity)){
            nowCity.setText("上海市");
        }else{
            nowCity.setText(userCity);
        }
    }

    /**
     * 开始搜索poi信息
     */
    protected void doSearchQuery() {
        currentPage = 0;
        // The city filter is read from the displayed text, so a "changeCity" event must set
        // nowCity before searching again.
        query = new PoiSearch.Query(keyWord, "", nowCity.getText().toString());
        // Up to 250 results arrive in one page; no further pages are requested.
        query.setPageSize(250);
        query.setPageNum(currentPage);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // Returns at once; the results arrive later through onPoiSearched.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // result为POI查询结果，rcode为1000时查询成功
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // While typing, each keystroke replaces query, so a late response to an earlier
                // keyword fails this check and is ignored.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    ArrayList<PoiAddressBean> oldresult = new ArrayList<>();

                    List<PoiItem> items=poiResult.getPois();
                    poiResult.getSearchSuggestionCitys();
                    for (PoiItem item : items) {
                        LatLonPoint latlon = item.getLatLonPoint();
                        double longitude = latlon.getLongitude();
                        double latitude = latlon.getLatitude();
                        String title = item.getTitle();
                        String snippet = item.getSnippet();
                        String provinceName=item.getProvinceName();
                        String cityName=item.getCityName();
                        String adName=item.getAdName();
                        // Coordinates are stored as strings, e.g. a longitude of 121.47 becomes
                        // "121.47".
                        PoiAddressBean bean = new PoiAddressBean(String.valueOf(longitude), String.valueOf(latitude), title, snippet,provinceName,cityName,adName);
                        oldresult.add(bean);
                    }
                    // Replaces the list outright; an empty page brings back the empty view.
                    adapter.setNewData(oldresult);
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the TextView update and the new search run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap message){
        if("changeCity".equals(message.message)){
            Map<String,Object> params= message.data;
            System.out.println(params);
            // Expects a non-null "data" entry; the new city replaces the label, then the current
            // keyword is searched again in it.
            nowCity.setText(params.get("data").toString());
            doSearchQuery();
        }
    }


    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {

    }
}
