package com.sytator.ruizplugin_map;

import android.view.View;

import cn.leo.click.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back-button listener. Each click passes through SingleClickAspect, which decides whether
 * onClick_aroundBody0 closes the activity.
 */
class SearchActivity$4
implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final SearchActivity activity;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the static description of onClick once, when the class loads. makeJP reuses it on
     * every click.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SearchActivity.java", SearchActivity$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.SearchActivity$4",
                        "android.view.View", "v", "", "void"), 128);
    }

    SearchActivity$4(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    /**
     * The real click body. It runs only when the aspect proceeds with the closure.
     */
    static final void onClick_aroundBody0(SearchActivity$4 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    @Override
    public void onClick(View view) {
        // the click is handed to SingleClickAspect, which decides whether to run it
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order must match the casts in SearchActivity$4$AjcClosure1.run.
            Object[] state = {this, view, joinPoint};
            aspect.aroundJoinPoint(new SearchActivity$4$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow passes any throwable from the aspect on unchanged, without wrapping,
            // although onClick declares no checked exceptions.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
