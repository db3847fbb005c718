/*
 * Keeps the listener, view and join point as closure state, in that order. run ignores its
 * argument, passes them to CurrentCityClickListener.onClickBody and returns null.
 */
package com.sytator.ruizplugin_map;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CurrentCityClickClosure extends AroundClosure {
  public CurrentCityClickClosure(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    CurrentCityClickListener.onClickBody((CurrentCityClickListener) state[0], (View) state[1], (JoinPoint)state[2]);
    return null;
  }
}
