/*
 * Wraps the change-city click for AspectJ around advice: run reads listener, view and join point
 * from state by position and calls ChangeCityClickListener.onClickBody, returning null.
 */
package com.sytator.ruizplugin_map;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangeCityClickClosure
extends AroundClosure {
    public ChangeCityClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        ChangeCityClickListener.onClickBody((ChangeCityClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
