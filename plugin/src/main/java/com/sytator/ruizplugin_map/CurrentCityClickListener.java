/*
 * Handles taps on the current-city row of CityActivity. onClick builds a join point for
 * onClick(View) and hands SingleClickAspect a CurrentCityClickClosure. When the aspect proceeds,
 * the closure calls onClickBody, which either restarts location or reports the located city and
 * closes the activity. Exceptions from the aspect are rethrown unchanged.
 */
package com.sytator.ruizplugin_map;

import android.view.View;

import cn.leo.click.SingleClickAspect;

import com.sytator.ruizplugin_map.util.MapUtils;
import com.sytator.ruizplugin_map.util.MessageWrap;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

class CurrentCityClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart;
    final CityActivity activity;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("CityActivity.java", CurrentCityClickListener.class);
        // Static join-point description of onClick(View), built once when the class loads and
        // reused for every tap.
        staticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.CurrentCityClickListener", "android.view.View", "v", "", "void"), 244);
    }

    static final void onClickBody(CurrentCityClickListener listener, View v, JoinPoint thisJoinPoint) {
        if ("".equals(listener.activity.locationCity)) {
            MapUtils.initLocation(listener.activity.mContext);
            return;
        }
        // The event has the same shape as CityActivity.showSetCityDialog, "changeCity" with the
        // city name under "data", so receivers handle located and picked cities alike.
        Map<String, Object> map = new HashMap<>();
        map.put("data", listener.activity.locationCity);
        EventBus.getDefault().post(MessageWrap.getInstance("changeCity", map));
        // finish runs after the post, so the event is already on the bus when the picker closes.
        listener.activity.finish();
    }

    CurrentCityClickListener(CityActivity cityActivity) {
        this.activity = cityActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The body runs only through the closure given to SingleClickAspect.aroundJoinPoint.
            // The args order must match the indices read in CurrentCityClickClosure.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundJoinPoint(new CurrentCityClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
