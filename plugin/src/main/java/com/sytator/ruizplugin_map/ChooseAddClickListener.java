/*
 * Handles taps on HomeMapView's choose-address row. As with the other click listeners, onClick
 * wraps the click in a join point and a closure and lets SingleClickAspect decide whether
 * onClickBody runs. The body writes a city to preferences and then starts SearchActivity from the
 * owner's context, which initComponentHostView set.
 */
package com.sytator.ruizplugin_map;

import android.content.Intent;
import android.view.View;

import cn.leo.click.SingleClickAspect;

import com.sytator.base.utils.PreferencesUtils;
import com.sytator.ruizplugin_map.util.ConfigUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChooseAddClickListener implements View.OnClickListener {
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
        Factory factory = new Factory("HomeMapView.java", ChooseAddClickListener.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.ChooseAddClickListener",
                        "android.view.View", "v", "", "void"), 238);
    }

    /**
     * Saves the city of the last location result under ConfigUtils.UserCity, then opens
     * SearchActivity. The result may come from a failed fix; before the first one the city is empty.
     */
    static final void onClickBody(ChooseAddClickListener listener, View view, JoinPoint joinPoint) {
        PreferencesUtils.putString(listener.owner.mContext, ConfigUtils.UserCity,
                listener.owner.aMapLocation == null ? "" : listener.owner.aMapLocation.getCity());
        // The city is written before the activity starts, so it is already in preferences when
        // SearchActivity opens.
        Intent intent = new Intent(listener.owner.mContext, SearchActivity.class);
        listener.owner.mContext.startActivity(intent);
    }

    ChooseAddClickListener(HomeMapView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            // 经 SingleClickAspect 处理，防止重复点击
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order listener, view, join point must match the casts in
            // ChooseAddClickClosure.run.
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new ChooseAddClickClosure(args).linkClosureAndJoinPoint(69648));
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
