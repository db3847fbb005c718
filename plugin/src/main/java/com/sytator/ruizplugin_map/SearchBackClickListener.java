/*
 * Handles back clicks for SearchActivity. The static initializer builds the join-point static part
 * once. Each onClick creates a join point from it, packs the listener, view and join point into a
 * SearchBackClickClosure, and passes that closure to the aspect's around advice. If the aspect
 * proceeds, the closure's run calls onClickBody. The result is that the activity is finished only
 * when the aspect lets the click through.
 */
package com.sytator.ruizplugin_map;

import android.view.View;

import cn.leo.click.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back-button listener. Each click passes through SingleClickAspect, which decides whether
 * onClickBody closes the activity.
 */
class SearchBackClickListener
implements View.OnClickListener {
    /**
     * Shared by all instances and filled by the static block before the first click.
     */
    private static JoinPoint.StaticPart staticPart = null;
    final SearchActivity activity;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("SearchActivity.java", SearchBackClickListener.class);
        // Describes the execution of the public void onClick(View) method of this listener; each
        // click combines it with this and the view in makeJP.
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.SearchBackClickListener",
                        "android.view.View", "v", "", "void"), 128);
    }

    SearchBackClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    /**
     * Closing the owning activity is the only effect of a click that gets past the aspect.
     */
    static final void onClickBody(SearchBackClickListener listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    @Override
    public void onClick(View view) {
        // the click is handed to SingleClickAspect, which decides whether to run it
        try {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order must match the casts in SearchBackClickClosure.run.
            Object[] state = {this, view, joinPoint};
            aspect.aroundJoinPoint(new SearchBackClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws the caught Throwable unchanged, checked or not: the cast to T is erased, so nothing
     * is wrapped and the return value is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
