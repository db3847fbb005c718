/*
 * Around-closure for SettingsClickListener clicks: state holds the listener, dialog, boxed button
 * index and join point in the order onClick builds them, and run unboxes them to call
 * settingsClickBody.
 */
package com.sytator.ruizplugin_map.util;

import android.content.DialogInterface;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SettingsClickClosure extends AroundClosure {

    public SettingsClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SettingsClickListener.settingsClickBody((SettingsClickListener) state[0], (DialogInterface) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
