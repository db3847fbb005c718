package com.sytator.ruizplugin_map;

import android.view.View;

import cn.leo.click.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back-button listener whose body only finishes the activity.
 */
class CityActivity$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final CityActivity this$0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CityActivity.java", CityActivity$3.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.CityActivity$3", "android.view.View", "v", "", "void"), 237);
    }

    static final void onClick_aroundBody0(CityActivity$3 listener, View v, JoinPoint thisJoinPoint) {
        listener.this$0.finish();
    }

    CityActivity$3(CityActivity cityActivity) {
        this.this$0 = cityActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The body runs only through the closure handed to SingleClickAspect.aroundJoinPoint,
            // so whether it runs is decided there. The args order must match the indices read in
            // CityActivity$3$AjcClosure1.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundJoinPoint(new CityActivity$3$AjcClosure1(args).linkClosureAndJoinPoint(69648));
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
