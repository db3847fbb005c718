package com.sytator.ruizplugin_map;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Lets SingleClickAspect run the city button's click body. The state holds the listener, the view
 * and the join point, in that order.
 */
public class SearchActivity$5$AjcClosure1
extends AroundClosure {
    public SearchActivity$5$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SearchActivity$5.onClick_aroundBody0((SearchActivity$5)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
