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

/**
 * Current-city listener. It posts the located city the same way CityActivity.showSetCityDialog
 * does, under "data" and "changeCity".
 */
class CityActivity$4 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final CityActivity this$0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CityActivity.java", CityActivity$4.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.CityActivity$4", "android.view.View", "v", "", "void"), 244);
    }

    static final void onClick_aroundBody0(CityActivity$4 listener, View v, JoinPoint thisJoinPoint) {
        // An empty locationCity means location has not succeeded yet. Location is restarted, and
        // the screen stays open with no event posted.
        if ("".equals(listener.this$0.locationCity)) {
            MapUtils.initLocation(listener.this$0.mContext);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("data", listener.this$0.locationCity);
        EventBus.getDefault().post(MessageWrap.getInstance("changeCity", map));
        listener.this$0.finish();
    }

    CityActivity$4(CityActivity cityActivity) {
        this.this$0 = cityActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The body runs only through the closure given to SingleClickAspect.aroundJoinPoint.
            // The args order must match the indices read in CityActivity$4$AjcClosure1.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundJoinPoint(new CityActivity$4$AjcClosure1(args).linkClosureAndJoinPoint(69648));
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
