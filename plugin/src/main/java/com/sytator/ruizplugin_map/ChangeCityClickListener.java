/*
 * Opens CityActivity from SearchActivity when the change-city control is clicked, with every click
 * routed through SingleClickAspect's around advice. The static initializer builds the join-point
 * static part once. Each onClick then creates a join point from it, packs the listener, view and
 * join point into a ChangeCityClickClosure, and hands that closure to the aspect. If the aspect
 * proceeds, the closure calls onClickBody.
 */
package com.sytator.ruizplugin_map;

import android.content.Intent;
import android.view.View;

import cn.leo.click.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChangeCityClickListener
implements View.OnClickListener {
    /**
     * Shared by every instance and set once by the static block, so it is ready before any onClick
     * runs.
     */
    private static JoinPoint.StaticPart staticPart = null;
    final SearchActivity activity;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("SearchActivity.java", ChangeCityClickListener.class);
        // Describes the execution of the public void onClick(View) method of this class; makeJP
        // pairs it with the live this and view for each click.
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.ChangeCityClickListener",
                        "android.view.View", "v", "", "void"), 135);
    }

    ChangeCityClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    /**
     * Uses the owning activity both as the Intent context and to start CityActivity.
     */
    static final void onClickBody(ChangeCityClickListener listener, View view, JoinPoint joinPoint) {
        Intent intent = new Intent(listener.activity, CityActivity.class);
        listener.activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // the click is handed to SingleClickAspect, which decides whether to run it
        try {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order must match the casts in ChangeCityClickClosure.run.
            Object[] state = {this, v, joinPoint};
            aspect.aroundJoinPoint(new ChangeCityClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Lets any Throwable, checked or not, leave onClick unwrapped: the cast to T is erased, so the
     * original object is thrown and the returned value is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
