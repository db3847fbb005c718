/*
 * Weex component that shows an AMap map above a list of nearby shops and links both to JS. Camera
 * moves, setCenter, the first location fix and the search-type button all lead into searchNear,
 * which runs in one of two modes. Mode 0 asks AMap for POIs around the centre and fills the list
 * in onPoiSearched. Mode 1 reverse-geocodes the centre, sends onGetNearShop to JS in
 * onRegeocodeSearched, and gets shops back through searchNearBack. Both answers keep at most 20
 * entries in datas and draw one marker per entry, with the entry's list position as the marker's
 * z-index. Marker and item taps select shops or fire events back to JS.
 */
package com.sytator.ruizplugin_map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytator.ruizplugin_map.adapter.ShopListAdapter;
import com.sytator.ruizplugin_map.bean.NearShopBean;
import com.sytator.ruizplugin_map.bean.PoiAddressBean;
import com.sytator.ruizplugin_map.bean.SearchNearBean;
import com.sytator.ruizplugin_map.bean.ShopBean;
import com.sytator.ruizplugin_map.util.MapUtils;
import com.sytator.ruizplugin_map.util.MessageWrap;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMapView extends WXComponent<LinearLayout> implements LocationSource,
        AMapLocationListener, PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Marker chosen by the last tap, or null. initMarkers resets it because aMap.clear removes the
     * marker.
     */
    private Marker mCurrentMemMarker = null;
    private ImageView ivSearchType;
    private ImageView ivMyLocation;
    /**
     * Mode of the list now shown: 0 for POI results, 1 for shops from JS. It starts at 1 and only
     * changes when an answer arrives, in onPoiSearched or searchNearBack, not when a search is
     * sent.
     */
    Integer searchType = 1;
    private Button btnAdd;
    private LinearLayout llChoseAdd;
    private UiSettings uiSettings;
    MyLocationStyle myLocationStyle;
    Context mContext;
    private RelativeLayout pageView;
    private MapView mapView;

    /**
     * mLocationOption 为设置项，可根据实际修改
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private OnLocationChangedListener mListener = null;
    /**
     * Only the first successful fix recentres the map; later fixes only replace aMapLocation.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    //当前定位点
    AMapLocation aMapLocation;
    private RecyclerView recyclerView;
    private ShopListAdapter shopListAdapter;
    //地址解析
    private GeocodeSearch geocodeSearch;
    /**
     * Centre and radius of the latest mode-1 search. onRegeocodeSearched reads them back to fill
     * the onGetNearShop event.
     */
    private SearchNearBean mapSearchNearBean;
    /**
     * Static, so it is shared by all instances; each mode-0 search overwrites it before building
     * its PoiSearch.
     */
    private static PoiSearch.Query query;
    //定义需要POI列表
    private List<ShopBean> datas = new ArrayList<>();
    //定义需要List
    private List<NearShopBean> nearShopBeans = new ArrayList<>();
    /**
     * Position in datas of the shop whose marker is selected, or null. Each search clears it,
     * because the old index would point into a replaced list.
     */
    Integer checkIndex;
    private boolean isDialogShow = false;


    public HomeMapView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * description:初始化View
     */
    public void mapViewInit(Context context) {
        RelativeLayout flMain = pageView.findViewById(R.id.fl_main);
        recyclerView = pageView.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no data; each search answer supplies a list through setNewData.
        shopListAdapter = new ShopListAdapter(R.layout.item_shop, null);
        shopListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//设置监听事件
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item tap follows searchType. In mode 0 it reports the POI as a manual entry
                // whose address is the address followed by the name with no separator, e.g. "X
                // Road" and "Cafe" give "X RoadCafe".
                if (searchType == 0) {
                    ShopBean shopBean = (ShopBean) adapter.getData().get(position);
                    Map<String, Object> retMap = new HashMap<>();
                    Map<String, Object> value = new HashMap<>();
                    value.put("name", shopBean.getName());
                    value.put("address", shopBean.getAddress() + shopBean.getName());
                    value.put("latitude", shopBean.getLatitude());
                    value.put("longitude", shopBean.getLongitude());
                    retMap.put("detail", value);
                    HomeMapView.this.fireEvent("onManualEntry", retMap);
                } else {
                    // Positions line up because searchNearBack builds datas from nearShopBeans in
                    // order, with at most 20 entries.
                    NearShopBean shopBean = nearShopBeans.get(position);
                    Map<String, Object> retMap = new HashMap<>();
                    Map<String, Object> value = new HashMap<>();
                    value.put("storeInfo", shopBean);
                    retMap.put("detail", value);
                    HomeMapView.this.fireEvent("onToDetail", retMap);
                }
            }

        });
        shopListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the navigation button reacts. Its shop is read from the adapter, which
                // holds ShopBeans in both modes.
                if (view.getId() == R.id.btn_navigation) {
                    ShopBean shopBean = (ShopBean) adapter.getData().get(position);
                    Map<String, Object> retMap = new HashMap<>();
                    Map<String, Object> value = new HashMap<>();
                    value.put("name", shopBean.getName());
                    value.put("latitude", shopBean.getLatitude());
                    value.put("longitude", shopBean.getLongitude());
                    retMap.put("detail", value);
                    HomeMapView.this.fireEvent("onChooseMap", retMap);
                }
            }
        });
        recyclerView.setAdapter(shopListAdapter);
        // The adapter shows this view whenever a search answer has no entries.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_empty, null, false);
        shopListAdapter.setEmptyView(emptyView);
    }

    @Override
    protected LinearLayout initComponentHostView(@NonNull Context context) {
        // Set first, because the permission check, GeocodeSearch, mapViewInit and initLoc below
        // all use mContext.
        mContext = context;
        MapUtils.checkLocalPermission(mContext);
        LinearLayout linearLayout = new LinearLayout(context);
        pageView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_map, null);
        btnAdd = pageView.findViewById(R.id.btn_add);
        llChoseAdd = pageView.findViewById(R.id.ll_chose_add);
        ivSearchType = pageView.findViewById(R.id.iv_search_type);
        ivMyLocation = pageView.findViewById(R.id.iv_my_location);
        mapView = pageView.findViewById(R.id.map);
        // Starts the MapView lifecycle with an empty Bundle, since there is no saved state;
        // onActivityDestroy ends it.
        mapView.onCreate(new Bundle());
        // aMap is the package-private field declared further down; the click listeners reach it
        // through their owner.
        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                SearchNearBean searchNearBean = new SearchNearBean();
                searchNear(searchNearBean, searchType);
            }
        });
        linearLayout.addView(pageView);
        //地址解析
        geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // mapViewInit needs pageView, which was inflated above. initLoc then starts the first fix,
        // and a successful fix recentres the map through setCenter.
        mapViewInit(mContext);
        initLoc();
        initClick();
        // Registers onGetMessage with EventBus; onActivityDestroy unregisters it.
        EventBus.getDefault().register(this);
        return linearLayout;
    }

    /**
     * description:初始化点击事件
     */
    public void initClick() {
        // Each listener keeps this component as its owner and runs its body through
        // SingleClickAspect.
        btnAdd.setOnClickListener(new AddButtonClickListener(HomeMapView.this));
        llChoseAdd.setOnClickListener(new ChooseAddClickListener(HomeMapView.this));
        ivSearchType.setOnClickListener(new SearchTypeClickListener(HomeMapView.this));
        ivMyLocation.setOnClickListener(new MyLocationClickListener(HomeMapView.this));
    }

    //查询附近的店铺
    public void searchNear(SearchNearBean searchNearBean, Integer searchType) {
        // datas and checkIndex are cleared as soon as a search is sent, before any answer. Until
        // the answer comes, a tap on an old marker fails the bound check in initMarkers and is
        // ignored.
        datas = new ArrayList<>();
        checkIndex = null;
        CameraPosition cameraPosition = aMap.getCameraPosition();
        // Only a latitude of exactly 0 counts as "no centre given". setCenter and onGetMessage
        // pass real coordinates, so for them this step is skipped.
        if (searchNearBean.getLatitude() == 0) {
            searchNearBean.setLatitude(cameraPosition.target.latitude);
            searchNearBean.setLongitude(cameraPosition.target.longitude);
        }
        //设置距离
        searchNearBean.setDistance(3000);
        // The mode argument, not the field, picks the search. The field only follows once an
        // answer arrives.
        if (searchType == 0) {
            // 构造 PoiSearch 对象，并设置监听
            query = new PoiSearch.Query("", "购物服务,餐饮服务", null);
            // The keyword is empty, the two category names are the types and no city is set; the
            // bound below limits the search to a 3000 m circle around the centre.
            PoiSearch poiSearch = new PoiSearch(mContext, query);
            // 设置周边搜索的中心点以及区域
            poiSearch.setBound(new PoiSearch.SearchBound(
                    new LatLonPoint(searchNearBean.getLatitude(), searchNearBean.getLongitude()),
                    searchNearBean.getDistance()));
            poiSearch.searchPOIAsyn();// 异步搜索
            // 设置搜索监听
            poiSearch.setOnPoiSearchListener(this);
        } else {
            // Kept so onRegeocodeSearched can report this centre and radius. A later mode-1 search
            // overwrites it.
            mapSearchNearBean = searchNearBean;
            LatLonPoint latLonPoint = new LatLonPoint(searchNearBean.getLatitude(), searchNearBean.getLongitude());
            // 第一个参数表示一个Latlng，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
            // 发起异步逆地理编码查询
            geocodeSearch.getFromLocationAsyn(query);
        }

    }

    @JSMethod(uiThread = true)
    @RequiresApi(api = 24)
    public void searchNearBack(JSONArray array) {
        // JS calls this with the shops that answer onGetNearShop; this is where mode 1 takes
        // effect.
        searchType = 1;
        ivSearchType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.taigu_sit_icon));
        // nearShopBeans keeps every entry JS sent, but datas takes only the first 20, so only
        // entries 0 to 19 appear in the list.
        nearShopBeans = new Gson().fromJson(String.valueOf(array), new TypeToken<List<NearShopBean>>() {
        }.getType());
        datas = new ArrayList<>();
        for (int i = 0; i < nearShopBeans.size(); i++) {
            if (i < 20) {
                NearShopBean nearShopBean = nearShopBeans.get(i);
                ShopBean shopBean = new ShopBean();
                shopBean.setName(nearShopBean.getName());
                // location holds "longitude,latitude": for "116.4,39.9", index 1 gives latitude
                // 39.9 and index 0 gives longitude 116.4.
                shopBean.setLatitude(Double.valueOf(nearShopBean.getLocation().split(",")[1]));
                shopBean.setLongitude(Double.valueOf(nearShopBean.getLocation().split(",")[0]));
                shopBean.setAddress(nearShopBean.getAddress());
                shopBean.setTagName(nearShopBean.getChannelName());
                shopBean.setDistance(nearShopBean.getDistance());
                datas.add(shopBean);
            } else {
                break;
            }
        }
        // The list gets its new data and initMarkers redraws the markers from that same list, so
        // z-indexes match list positions.
        recyclerView.removeAllViews();
        shopListAdapter.setNewData(datas);
        initMarkers(datas);
        shopListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // For request code 2, location is restarted whatever the grant results say, and the call
        // still goes on to super.
        if (requestCode == 2) {
            initLoc();
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * method description：加载店铺所在位置
     *
     * @param list 店铺列表
     */
    @RequiresApi(api = 24)
    public void initMarkers(List<ShopBean> list) {
        // clear(true) removes every earlier marker but keeps the my-location overlay.
        // mCurrentMemMarker is nulled because its marker is gone.
        aMap.clear(true);
        mCurrentMemMarker = null;
        for (Integer i = 0; i < list.size(); i++) {
            ShopBean shopBean = list.get(i);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(shopBean.getLatitude(), shopBean.getLongitude()));
            markerOption.draggable(false);
            View view = null;
            if (searchType == 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_map_icon, null, false);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_base_map_icon, null, false);
            }
            markerOption.icon(BitmapDescriptorFactory.fromView(view));
            // The z-index is the list position (0, 1, 2 …). The tap handler reads it back to find
            // the shop in datas, so the markers and datas must come from the same list.
            markerOption.zIndex(Float.valueOf(i));
            Marker marker = aMap.addMarker(markerOption);
            // Each new marker holds a grow from 1 to 1.6 with zero duration. It plays only when
            // the marker is first tapped.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.6F, 1, 1.6F);
            scaleAnimation.setDuration(0);//设置动画持续时间
            scaleAnimation.setFillMode(1);
            marker.setAnimation(scaleAnimation);
            marker.setClickable(true);
        }
        //点击标记时选中对应店铺并滚动列表
        AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A marker of the last list stays until the next search answers, while datas is
                // already empty; its tap is ignored.
                if ((int) marker.getZIndex() >= datas.size()) {
                    return true;
                }
                // Each marker holds the animation for its next change. Tapping A and then B plays
                // A's grow, loads A's shrink, then plays that shrink, reloads A's grow, and plays
                // B's grow.
                if (mCurrentMemMarker != null) {
                    mCurrentMemMarker.startAnimation();
                    setNotClickedMarkerAnim();
                }
                mCurrentMemMarker = marker;
                marker.startAnimation();
                marker.showInfoWindow();
                setClickedMarkerAnim();
                // The previous shop is unchecked before the new one is checked, so only one
                // ShopBean has isChecked 1.
                if (checkIndex != null) {
                    ShopBean shopBean = datas.get(checkIndex);
                    shopBean.setIsChecked(0);
                }
                checkIndex = (int) marker.getZIndex();
                ShopBean shopBean = datas.get(checkIndex);
                shopBean.setIsChecked(1);
                // Refreshes the list so the check shows, then scrolls that item to the top.
                shopListAdapter.setNewData(datas);
                shopListAdapter.notifyDataSetChanged();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(checkIndex, 0);
                // Returning true consumes the tap, so the map does not also run its default marker
                // handling.
                return true;
            }
        };
        // Replaces the listener from any earlier call, so only one is bound at a time.
        aMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    /**
     * Loads the shrink into the selected marker, so the next tap elsewhere brings it back to
     * normal size.
     */
    private void setClickedMarkerAnim() {
        if (mCurrentMemMarker != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.6F, 1, 1.6F, 1);
            scaleAnimation.setDuration(0);//设置动画持续时间
            scaleAnimation.setFillMode(1);
            mCurrentMemMarker.setAnimation(scaleAnimation);
        }
    }

    /**
     * Loads the grow back into a marker that has just been deselected, ready for its next
     * selection.
     */
    private void setNotClickedMarkerAnim() {
        if (mCurrentMemMarker != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.6F, 1, 1.6F);
            scaleAnimation.setDuration(0);//设置动画持续时间
            scaleAnimation.setFillMode(1);
            mCurrentMemMarker.setAnimation(scaleAnimation);
        }
    }

    @JSMethod(uiThread = true)
    public void changeCenter(JSONObject options) {
        // 选择位置成功时才移动中心点
        String resultMsg = options.getString("errMsg");
        // Any other errMsg, or none at all, leaves the map as it is; calling equals on the literal
        // avoids a null check.
        if ("chooseLocation:ok".equals(resultMsg)) {
            setCenter(options);
        }
    }

    public void setCenter(JSONObject options) {
        // Zooms to 17 first, then centres on the given point.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(options.getDouble("latitude"), options.getDouble("longitude"))));
        SearchNearBean searchNearBean = new SearchNearBean();
        searchNearBean.setLongitude(options.getDouble("longitude"));
        searchNearBean.setLatitude(options.getDouble("latitude"));
        // This searches the given point directly instead of waiting for the camera. Its
        // coordinates skip the camera-target fallback unless the latitude is exactly 0.
        searchNear(searchNearBean, searchType);
    }

    //定位设置
    final void initLoc() {
        // A client of an earlier call is released before it is replaced.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI,默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Stored before the error check, so aMapLocation may hold a failed fix; the click
            // listeners check its error code before using it.
            aMapLocation = amapLocation;
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码

                // fastjson's toJSON turns the map into the JSONObject that setCenter reads its
                // latitude and longitude from.
                if (isFirstLoc) {
                    Map<String, Object> centerJsonObject = new HashMap<>();
                    centerJsonObject.put("latitude", amapLocation.getLatitude());
                    centerJsonObject.put("longitude", amapLocation.getLongitude());
                    setCenter((JSONObject) JSON.toJSON(centerJsonObject));
                    isFirstLoc = false;
                }
            } else {
                if (this.aMapLocation != null) {
                    // 12、13：定位权限未开启或定位服务不可用
                    if (this.aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION || this.aMapLocation.getErrorCode() == 13) {
                        if (!isDialogShow) {
                        }
                    }
                }
            }
        }
    }

    /**
     * POI搜索结果的回调方法
     *
     * @param result 查询结果
     */
    @Override
    @RequiresApi(api = 24)
    public void onPoiSearched(PoiResult result, int errorCode) {
        // A failed search (code other than 1000) has no result; the mode and list stay as they were.
        if (errorCode != 1000 || result == null) {
            return;
        }
        // Mode 0 takes effect only here, once POIs arrive.
        searchType = 0;
        ivSearchType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_taigu_icon));
        datas = new ArrayList<>();
        // Only the first 20 POIs are kept: with 25 results, indexes 0 to 19 are copied and the
        // loop stops at 20.
        for (int i = 0; i < result.getPois().size(); i++) {
            if (i < 20) {
                PoiItem poiItem = result.getPois().get(i);
                ShopBean shopBean = new ShopBean();
                shopBean.setName(poiItem.getTitle());
                shopBean.setLatitude(poiItem.getLatLonPoint().getLatitude());
                shopBean.setLongitude(poiItem.getLatLonPoint().getLongitude());
                // The address joins province, business area, city and district in that order, with
                // no separator.
                shopBean.setAddress(poiItem.getProvinceName() + poiItem.getBusinessArea() + poiItem.getCityName() + poiItem.getAdName());
                // POIs carry no tag, so the tag is left empty.
                shopBean.setTagName("");
                shopBean.setDistance(poiItem.getDistance());
                datas.add(shopBean);
            } else {
                break;
            }
        }
        recyclerView.removeAllViews();
        shopListAdapter.setNewData(datas);
        initMarkers(datas);
        shopListAdapter.notifyDataSetChanged();
    }

    /**
     * Item搜索结果的回调方法
     *
     * @param item
     * @param i
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int i) {

    }

    /**
     * EventBus消息回调
     *
     * @param wrap
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap wrap) {
        // Reacts only to "changeAddress". The "address" entry is read as JSON text into a
        // PoiAddressBean.
        if ("changeAddress".equals(wrap.message)) {
            Map<String, Object> objectMap = wrap.data;
            PoiAddressBean poiAddressBean = null;
            if (objectMap.get("address") != null) {
                poiAddressBean = new Gson().fromJson(String.valueOf(objectMap.get("address")), new TypeToken<PoiAddressBean>() {
                }.getType());
            }
            // Without an address the map is not moved.
            if (poiAddressBean == null) return;
            Map<String, Object> centerJsonObject = new HashMap<>();
            centerJsonObject.put("latitude", poiAddressBean.getLatitude());
            centerJsonObject.put("longitude", poiAddressBean.getLongitude());
            // The coordinate map is turned into a JSONObject through its string form, so setCenter
            // can read latitude and longitude.
            JSONObject jsonObject = new Gson().fromJson(String.valueOf(centerJsonObject), new TypeToken<JSONObject>() {
            }.getType());
            setCenter(jsonObject);
        }
    }


    /**
     * Set once in initComponentHostView; the click listeners move the camera through it.
     */
    AMap aMap;

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
    }

    /**
     * 移除定位监听
     */
    @Override
    public void deactivate() {
        mListener = null;
    }


    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // EventBus is unregistered before the location client and map are released.
        EventBus.getDefault().unregister(this);
        // initComponentHostView already called initLoc, so the client is set by this point.
        mLocationClient.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {

    }

    /**
     * 逆地理编码查询回调
     *
     * @param result
     * @param errorCode
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {
        // Mode-1 step. Sends the search centre as "longitude,latitude", the radius, and the
        // centre's city and province to JS as onGetNearShop. A centre at latitude 39.9, longitude
        // 116.4 is sent as "116.4,39.9". JS answers through searchNearBack. A failed geocode
        // (code other than 1000) has no result and sends nothing.
        if (errorCode != 1000 || result == null) {
            return;
        }
        RegeocodeAddress addressComponent = result.getRegeocodeAddress();
        Map<String, Object> retMap = new HashMap<>();
        Map<String, Object> value = new HashMap<>();
        value.put("center", mapSearchNearBean.getLongitude() + "," + mapSearchNearBean.getLatitude());
        value.put("radius", mapSearchNearBean.getDistance());
        value.put("city", addressComponent.getCity());
        value.put("province", addressComponent.getProvince());
        retMap.put("detail", value);
        this.fireEvent("onGetNearShop", retMap);
    }
}
