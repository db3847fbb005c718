/*
 * Handles taps on HomeMapView's my-location icon. onClick wraps the click in a join point and a
 * closure and lets SingleClickAspect decide whether onClickBody runs. The body restarts location
 * and, when the last stored fix succeeded, moves the camera to it.
 */
package com.sytator.ruizplugin_map;

import android.view.View;

import cn.leo.click.SingleClickAspect;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MyLocationClickListener implements View.OnClickListener {
    /**
     * Shared by every join point this class makes; the static block builds it once, before any
     * click.
     */
    private static JoinPoint.StaticPart staticPart = null;
    final HomeMapView owner;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("HomeMapView.java", MyLocationClickListener.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.MyLocationClickListener",
                        "android.view.View", "v", "", "void"), 258);
    }

    static final void onClickBody(MyLocationClickListener listener, View view, JoinPoint joinPoint) {
        // initLoc only starts a new request; the camera below goes to the previous fix, because
        // the new answer comes later through onLocationChanged.
        listener.owner.initLoc();
        if (listener.owner.aMapLocation != null)
            if (listener.owner.aMapLocation.getErrorCode() == 0) {
                // changeLatLng moves only the centre, so the current zoom stays.
                listener.owner.aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(listener.owner.aMapLocation.getLatitude(), listener.owner.aMapLocation.getLongitude())));
            }
    }

    MyLocationClickListener(HomeMapView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            // 经 SingleClickAspect 处理，防止重复点击
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order listener, view, join point must match the casts in
            // MyLocationClickClosure.run.
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new MyLocationClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The return type lets onClick write "throw rethrow(...)", so the compiler sees the method
        // end there.
        throw (T) thrown;
    }
}
