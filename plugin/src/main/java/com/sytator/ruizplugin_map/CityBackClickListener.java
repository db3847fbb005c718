package com.sytator.ruizplugin_map;

import android.view.View;

import cn.leo.click.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back-button listener whose body only finishes the activity.
 */
class CityBackClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart;
    final CityActivity activity;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("CityActivity.java", CityBackClickListener.class);
        staticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.CityBackClickListener", "android.view.View", "v", "", "void"), 237);
    }

    static final void onClickBody(CityBackClickListener listener, View v, JoinPoint thisJoinPoint) {
        listener.activity.finish();
    }

    CityBackClickListener(CityActivity cityActivity) {
        this.activity = cityActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The body runs only through the closure handed to SingleClickAspect.aroundJoinPoint,
            // so whether it runs is decided there. The args order must match the indices read in
            // CityBackClickClosure.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundJoinPoint(new CityBackClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Lets a checked Throwable from the aspect pass out of onClick undeclared.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
