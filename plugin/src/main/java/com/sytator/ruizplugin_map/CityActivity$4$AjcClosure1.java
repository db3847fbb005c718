package com.sytator.ruizplugin_map;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Unpacks state in the order onClick packed it: listener, view, join point. It then runs the
 * current-city body.
 */
public class CityActivity$4$AjcClosure1 extends AroundClosure {
  public CityActivity$4$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    CityActivity$4.onClick_aroundBody0((CityActivity$4) state[0], (View) state[1], (JoinPoint)state[2]);
    return null;
  }
}
