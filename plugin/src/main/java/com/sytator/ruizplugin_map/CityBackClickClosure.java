/*
 * Holds the listener, view and join point as closure state, in that order; run passes them to
 * CityBackClickListener.onClickBody and returns null.
 */
package com.sytator.ruizplugin_map;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CityBackClickClosure extends AroundClosure {
  public CityBackClickClosure(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    CityBackClickListener.onClickBody((CityBackClickListener) state[0], (View) state[1], (JoinPoint)state[2]);
    return null;
  }
}
