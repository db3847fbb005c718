package com.sytator.ruizplugin_map;

import android.view.View;

import cn.leo.click.SingleClickAspect;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Handles clicks on the distance button. Each click goes through SingleClickAspect's around
 * advice, which decides whether onClick_aroundBody0 runs.
 */
class ChangeDistanceClickListener implements View.OnClickListener {
  private static JoinPoint.StaticPart ajc$tjp_0 = null;

  final SearchMapView searchMapView;

  static {
    ajc$preClinit();
  }

  ChangeDistanceClickListener(SearchMapView searchMapView) {
    this.searchMapView = searchMapView;
  }

  /**
   * Builds the static join point for onClick once, at class load, so each click only creates its
   * dynamic part.
   */
  private static void ajc$preClinit() {
    Factory factory = new Factory("SearchMapView.java", ChangeDistanceClickListener.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.SearchMapView$2", "android.view.View", "v", "", "void"), 119);
  }

  static final  void onClick_aroundBody0(ChangeDistanceClickListener changeDistanceClickListener,
      View v, JoinPoint joinPoint) {
    // Fires onChangeDistance with an empty payload.
    changeDistanceClickListener.searchMapView.fireEvent("onChangeDistance", new HashMap<String, Object>());
  }

  // 点击经 SingleClickAspect 处理后再执行
  @Override
  public void onClick(View v) {
    try {
      JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
      SingleClickAspect ajc$aspectInstance = SingleClickAspect.aspectOf();
      Object[] objArr = new Object[]{this, v, makeJP};
      // The closure is handed to the aspect, which may or may not proceed into it.
      ajc$aspectInstance.aroundJoinPoint(new ChangeDistanceClickListener$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
