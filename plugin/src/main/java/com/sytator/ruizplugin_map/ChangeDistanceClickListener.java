/*
 * Sends the onChangeDistance event for the distance button after SingleClickAspect lets a click
 * through. A join-point description of onClick(View) is built once when the class loads. Each
 * click pairs it with this listener and the view, packs listener, view and join point into a
 * ChangeDistanceClickClosure, and gives that to the aspect, whose proceed reaches onClickBody.
 */
package com.sytator.ruizplugin_map;

import android.view.View;

import cn.leo.click.SingleClickAspect;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Handles clicks on the distance button. Each click goes through SingleClickAspect's around
 * advice, which decides whether onClickBody runs.
 */
class ChangeDistanceClickListener implements View.OnClickListener {
  /**
   * Shared by all instances; only the per-click JoinPoint differs.
   */
  private static JoinPoint.StaticPart staticPart = null;

  final SearchMapView searchMapView;

  static {
    initStaticPart();
  }

  ChangeDistanceClickListener(SearchMapView searchMapView) {
    this.searchMapView = searchMapView;
  }

  private static void initStaticPart() {
    Factory factory = new Factory("SearchMapView.java", ChangeDistanceClickListener.class);
    staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.ChangeDistanceClickListener", "android.view.View", "v", "", "void"), 119);
  }

  static final  void onClickBody(ChangeDistanceClickListener changeDistanceClickListener,
      View v, JoinPoint joinPoint) {
    changeDistanceClickListener.searchMapView.fireEvent("onChangeDistance", new HashMap<String, Object>());
  }

  // 点击经 SingleClickAspect 处理后再执行
  @Override
  public void onClick(View v) {
    try {
      JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
      SingleClickAspect aspect = SingleClickAspect.aspectOf();
      Object[] args = {this, v, joinPoint};
      aspect.aroundJoinPoint(new ChangeDistanceClickClosure(args).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      // Checked exceptions from the advice pass through unwrapped, since onClick cannot declare
      // them.
      throw sneakyThrow(throwable);
    }
  }

  /**
   * The cast to T is erased, so the Throwable is thrown as it is; the return type only lets
   * callers write throw, and the method never returns.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
