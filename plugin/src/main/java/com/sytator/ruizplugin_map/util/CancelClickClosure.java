/*
 * Around-closure for CancelClickListener clicks: state holds the listener, dialog, boxed button
 * index and join point in the order onClick builds them, and run unboxes them to call
 * cancelClickBody.
 */
package com.sytator.ruizplugin_map.util;

import android.content.DialogInterface;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CancelClickClosure extends AroundClosure {
    public CancelClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        CancelClickListener.cancelClickBody((CancelClickListener) state[0], (DialogInterface) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
