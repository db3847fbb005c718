/*
 * Handles taps on HomeMapView's search-type icon. onClick wraps the click in a join point and a
 * closure and lets SingleClickAspect decide whether onClickBody runs. The body starts a search in
 * the other mode around the camera centre.
 */
package com.sytator.ruizplugin_map;

import android.view.View;

import cn.leo.click.SingleClickAspect;

import com.sytator.ruizplugin_map.bean.SearchNearBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SearchTypeClickListener implements View.OnClickListener {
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
        Factory factory = new Factory("HomeMapView.java", SearchTypeClickListener.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.SearchTypeClickListener",
                        "android.view.View", "v", "", "void"), 248);
    }

    static final void onClickBody(SearchTypeClickListener listener, View view, JoinPoint joinPoint) {
        //当切换搜索方式时，把当前标记设置位空重复点击一个地方会失效
        listener.owner.checkIndex = null;
        // This only asks for the other mode; searchType changes when the answer arrives. For
        // example, from mode 1 a tap calls searchNear with 0, and onPoiSearched sets 0 on success.
        // If that search fails, searchType stays 1 and the next tap tries 0 again.
        listener.owner.searchNear(new SearchNearBean(), (listener.owner.searchType == 0) ? 1 : 0);
    }

    SearchTypeClickListener(HomeMapView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            // 经 SingleClickAspect 处理，防止重复点击
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            // The order listener, view, join point must match the casts in
            // SearchTypeClickClosure.run.
            aspect.aroundJoinPoint(new SearchTypeClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
