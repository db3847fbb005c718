/*
 * Wraps the back click for AspectJ around advice: run reads listener, view and join point from
 * state by position and calls SearchBackClickListener.onClickBody, returning null.
 */
package com.sytator.ruizplugin_map;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchBackClickClosure
extends AroundClosure {
    public SearchBackClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SearchBackClickListener.onClickBody((SearchBackClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
