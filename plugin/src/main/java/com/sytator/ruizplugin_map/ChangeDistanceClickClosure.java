/*
 * Carries a click into ChangeDistanceClickListener.onClickBody when the aspect proceeds: state
 * holds the listener, view and join point in that order, and run returns null for the void
 * onClick.
 */
package com.sytator.ruizplugin_map;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings({"all"})
public class ChangeDistanceClickClosure extends AroundClosure {
        public ChangeDistanceClickClosure(Object[] args) {
                super(args);
                        }

        @Override
        public Object run(Object[] args) {
                ChangeDistanceClickListener.onClickBody((ChangeDistanceClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
