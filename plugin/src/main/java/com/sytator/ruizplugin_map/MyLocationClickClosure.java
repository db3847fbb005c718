/*
 * Holds the listener, view and join point packed by MyLocationClickListener.onClick; when the
 * click aspect proceeds, run passes them to onClickBody in that order.
 */
package com.sytator.ruizplugin_map;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyLocationClickClosure extends AroundClosure {
    public MyLocationClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        MyLocationClickListener.onClickBody((MyLocationClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
