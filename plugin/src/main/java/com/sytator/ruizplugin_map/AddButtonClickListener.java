/*
 * Handles taps on HomeMapView's add button. onClick builds a join point for the click and gives
 * SingleClickAspect a closure; if the aspect proceeds, the closure calls onClickBody. The body
 * restarts location and, when the last stored location result succeeded, fires onManualEntry to JS
 * with that result's address and an empty name.
 */
package com.sytator.ruizplugin_map;

import android.view.View;

import cn.leo.click.SingleClickAspect;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AddButtonClickListener implements View.OnClickListener {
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
        Factory factory = new Factory("HomeMapView.java", AddButtonClickListener.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.AddButtonClickListener",
                        "android.view.View", "v", "", "void"), 217);
    }

    static final void onClickBody(AddButtonClickListener listener, View view, JoinPoint joinPoint) {
        // initLoc only starts a new request, and its answer comes later through onLocationChanged,
        // so the address sent below comes from the previous result. With no result yet, or a
        // failed one (error code not 0), nothing is fired.
        listener.owner.initLoc();
        if (listener.owner.aMapLocation != null) {
            if (listener.owner.aMapLocation.getErrorCode() == 0) {
                Map<String, Object> retMap = new HashMap<>();
                Map<String, Object> value = new HashMap<>();
                value.put("name", "");
                value.put("address", listener.owner.aMapLocation.getAddress());
                retMap.put("detail", value);
                listener.owner.fireEvent("onManualEntry", retMap);
            }
        }
    }

    AddButtonClickListener(HomeMapView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            // 经 SingleClickAspect 处理，防止重复点击
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order listener, view, join point must match the casts in
            // AddButtonClickClosure.run.
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new AddButtonClickClosure(args).linkClosureAndJoinPoint(69648));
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
