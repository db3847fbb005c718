/*
 * Weex component that shows an AMap map with a my-location dot, tracks the device position and
 * draws store markers for the page. initComponentHostView builds the view and starts the location
 * client. onLocationChanged keeps the latest result for getLocation and centres the camera on the
 * first successful fix. initMarkers replaces the markers with one per JSON record and stores each
 * record's index in the marker's zIndex; a marker click enlarges it, shrinks the previous
 * selection and sends the record in onShowPopu. mCurrentMemMarker, mapData and aMapLocation are
 * shared by the script-called methods and the map and location callbacks.
 */
package com.sytator.ruizplugin_map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sytator.ruizplugin_map.bean.SearchNearBean;
import com.sytator.ruizplugin_map.util.MapUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 地图容器，包含地图
 */

public class SearchMapView extends WXComponent<LinearLayout> implements AMapLocationListener, LocationSource,PoiSearch.OnPoiSearchListener {
    private AMap aMap;//地图控制器

    private UiSettings uiSettings;
    /**
     * The marker now shown enlarged, or null; its pending animation is the shrink set by
     * setClickedMarkerAnim.
     */
    private Marker mCurrentMemMarker = null;
    // Empty until the first fix arrives, so getLocation then answers as for a failed fix.
    private AMapLocation aMapLocation = new AMapLocation("");
    private ImageView changeDistance;

    private Context mContext;
    private LinearLayout pageView;
    private MapView mapView;

    /**
     * Stays true until a fix with error code 0 arrives, so failed fixes before it do not use up
     * the one automatic centring.
     */
    private Boolean isFirstLoc = true;

    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Records passed to the latest initMarkers; a marker's zIndex is its index into this array.
     */
    private JSONArray mapData;
    /**
     * 构造函数
     */
    public SearchMapView(WXSDKInstance instance, WXVContainer dom, BasicComponentData basicComponentData) {
        super(instance, dom, basicComponentData);
    }
    @Override
    protected LinearLayout initComponentHostView(@NonNull Context context) {
        mContext = context;
        MapUtils.checkLocalPermission(mContext);
        LinearLayout mapContainer = new LinearLayout(context);
        pageView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_search_map, null);
        changeDistance = pageView.findViewById(R.id.iv_change_distance);

        mapView = pageView.findViewById(R.id.map);
        // onCreate is called before getMap, as the MapView lifecycle expects; an empty Bundle
        // means no saved state is restored.
        mapView.onCreate(new Bundle());
        aMap = mapView.getMap();
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。

        // This type shows and rotates the dot without moving the camera to it; centring is left to
        // onLocationChanged.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位。

        uiSettings = aMap.getUiSettings();
        //显示定位按钮
        uiSettings.setMyLocationButtonEnabled(true);
        //隐藏缩放按钮
        uiSettings.setZoomControlsEnabled(false);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });

        // Runs after mContext is set, since the location client is built from it.
        initLoc();


        mapContainer.addView(pageView);
        initClick();
        return mapContainer;
    }

    private void initClick() {
        // Each click that SingleClickAspect lets through fires onChangeDistance with an empty map.
        changeDistance.setOnClickListener(new ChangeDistanceClickListener(this));
    }


    /**
     * Reports the last stored location result through the callback as a map with center "lng,lat",
     * city and province; a null callback means nothing is sent. For example, longitude 116.4 and
     * latitude 39.9 give center "116.4,39.9", the same order initMarkers reads.
     */
    @JSMethod(uiThread = true)
    public void getLocation(JSCallback callback) {
        Map<String, Object> map = new HashMap<>();
        if (callback != null) {
            Map<String, Object> detail = new HashMap<>();
            detail.put("center", aMapLocation.getLongitude() + "," + aMapLocation.getLatitude());

            detail.put("city", aMapLocation.getCity());
            detail.put("province", aMapLocation.getProvince());

            map.put("detail", detail);
            callback.invoke(detail);
        }
    }

    private void initLoc() {
        // A client of an earlier call is released before it is replaced.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        // With the options below, each result arrives every 5000 ms, in high-accuracy mode with
        // address lookup, at onLocationChanged on this component.
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
//初始化定位参数
        mLocationOption = new AMapLocationClientOption();
//设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
//设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
//设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

//启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The client is stopped and released before the map view, undoing what initLoc and
        // initComponentHostView started.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Called from script with records that each hold location "lng,lat" and iconType. It clears
     * the map, adds one marker per record and, when isFillBounds is set, fits the camera to all of
     * them.
     */
    @JSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void initMarkers(JSONArray markers, boolean isFillBounds) {
        // true keeps the my-location dot while removing every marker, so old zIndex values cannot
        // point into the new mapData. The selection goes with its marker.
        aMap.clear(true);
        mCurrentMemMarker = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        mapData = markers;
        // Index i becomes the marker's zIndex; a float holds every int below 16,777,216 exactly,
        // so the cast back in onMarkerClick gives the same index.
        for (Integer i = 0; i < markers.size(); i++) {
            JSONObject marker = (JSONObject) markers.get(i);
            MarkerOptions options = new MarkerOptions();
            // location must be "lng,lat": "116.40,39.90" gives lng 116.40 and lat 39.90, and
            // LatLng takes latitude first.
            String[] locations = marker.getString("location").split(",");
            // getIntValue reads a missing iconType as 0; 2 selects item_un_map_icon, 3 selects
            // item_map_icon_yellow and any other value selects item_map_icon.
            int iconType = marker.getIntValue("iconType");
            Double lng = Double.valueOf(locations[0]);
            Double lat = Double.valueOf(locations[1]);
            LatLng latLng = new LatLng(lat, lng);
            if (isFillBounds) {
                builder.include(latLng);
            }
            options.position(latLng);
            options.draggable(false);
            options.icon(BitmapDescriptorFactory.fromView(iconType == 2 ? LayoutInflater.from(mContext).inflate(R.layout.item_un_map_icon, null, false) : iconType == 3 ? LayoutInflater.from(mContext).inflate(R.layout.item_map_icon_yellow, null, false) : LayoutInflater.from(mContext).inflate(R.layout.item_map_icon, null, false)));
            // zIndex 保存数据下标，点击时据此取回对应数据
            options.zIndex((float)i);
            Marker mkMarker = aMap.addMarker(options);
            // Each new marker gets the enlarging animation, 1 to 1.6 with zero duration, which its
            // first click will start.
            Animation animation = new ScaleAnimation(1, 1.6f, 1, 1.6f);

            animation.setDuration(0);
            animation.setFillMode(1);
            mkMarker.setAnimation(animation);
            //设置可点击
            mkMarker.setClickable(true);
        }
        // The bounds cover only the markers included above; 40 is the padding kept around them.
        if (isFillBounds) {
            LatLngBounds latLngBounds = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 40));
        }
        // The listener reads mapData and mCurrentMemMarker at click time, so it uses the records
        // of the latest initMarkers call; setting it replaces any earlier listener.
        AMap.OnMarkerClickListener listener = new AMap.OnMarkerClickListener() {
            // marker 对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Starting the old selection's pending animation shrinks it back, and then it is
                // given the enlarging one again for its next click.
                if (mCurrentMemMarker != null) {
                    mCurrentMemMarker.startAnimation();
                    setNotClickedMarkerAnim();
                }
                mCurrentMemMarker = marker;

                // Runs the new marker's enlarging animation, then setClickedMarkerAnim loads the
                // shrink for its deselection. Clicking the selected marker again shrinks and
                // re-enlarges it, so it stays large and onShowPopu fires again.
                marker.startAnimation();
                marker.showInfoWindow();
                setClickedMarkerAnim();

                Map<String, Object> map = new HashMap<>();
                Map<String, Object> detail = new HashMap<>();
                // zIndex maps back to the record: the third marker has zIndex 2.0 and sends
                // mapData.get(2).
                detail.put("storeInfo",mapData.get((int)marker.getZIndex()));
                map.put("detail", detail);
                SearchMapView.this.fireEvent("onShowPopu", map);
                return true;
            }
        };
        aMap.setOnMarkerClickListener(listener);
    }




    @JSMethod(uiThread = true)
    public void initIcon() {
        // Deselects from script: shrinks the selected marker, gives it back its enlarging
        // animation and clears the selection; with no selection it does nothing.
        if (mCurrentMemMarker != null) {
            mCurrentMemMarker.startAnimation();
            setNotClickedMarkerAnim();
            mCurrentMemMarker = null;
        }
    }

    private void setClickedMarkerAnim() {
        if (mCurrentMemMarker != null) {
            // 1.6 to 1 reverses the enlarging animation, so starting it returns the marker to
            // normal size.
            Animation animation = new ScaleAnimation(1.6f, 1, 1.6f, 1);

            animation.setDuration(0);
            animation.setFillMode(1);
            mCurrentMemMarker.setAnimation(animation);
        }
    }

    private void setNotClickedMarkerAnim() {
        if (mCurrentMemMarker != null) {
            Animation animation = new ScaleAnimation(1, 1.6f, 1, 1.6f);

            animation.setDuration(0);
            animation.setFillMode(1);
            mCurrentMemMarker.setAnimation(animation);
        }
    }



    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Stored even when the error code is not 0, so getLocation reports the latest result
            // whether or not it succeeded.
            aMapLocation = amapLocation;
            if (amapLocation.getErrorCode() == 0) {
//可在其中解析amapLocation获取相应内容
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);
                amapLocation.getAddress();//地址，如果选择了逆地址解析的话才会有地址信息
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                // Only the first successful fix centres the camera; later fixes, including those
                // after initLoc restarts the client, leave the camera as it is.
                if (isFirstLoc) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("latitude",amapLocation.getLatitude());
                    map.put("longitude",amapLocation.getLongitude());
                    // setCenter takes a JSONObject, so the latitude and longitude map is converted
                    // with JSON.toJSON.
                    setCenter((JSONObject) JSON.toJSON(map));
                    isFirstLoc = false;
                }

            } else {
//如果定位失败，可以根据返回的errCode来确定失败的原因
                if (aMapLocation.getErrorCode() != AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    aMapLocation.getErrorCode();
                }

            }
        }

    }

    /**
     * Zooms to 16 first and then moves the centre, so the new centre keeps that zoom; center needs
     * latitude and longitude keys.
     */
    public void setCenter( JSONObject center) {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(center.getDouble("latitude"), center.getDouble("longitude"))));
        SearchNearBean searchNearBean = new SearchNearBean();
        searchNearBean.setLongitude(center.getDouble("longitude"));
        searchNearBean.setLatitude(center.getDouble("latitude"));
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

    }

    /**
     * 权限请求返回后
     * 重新启动定位并通知刷新数据
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 2 is handled: the location client is rebuilt and onRefreshData fires
        // whatever the grant results were.
        if (requestCode == 2) {
            initLoc();
            SearchMapView.this.fireEvent("onRefreshData",new HashMap<String, Object>());
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                }

            }
        }
        // Every request code, including 2, still reaches the base component.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
