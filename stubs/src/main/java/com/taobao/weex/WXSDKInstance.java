/*
 * Stand-in for the uni-app (Weex) runtime's page instance, the host program that loads this plug-in.
 * Not the runtime: it holds the page's Context and hands the events that components fire to whoever
 * plays the host (see README).
 */
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {

    /** Receives what a component fires towards the page. */
    public interface EventListener {
        void onEvent(String type, Map<String, Object> params);
    }

    private final Context mContext;
    private EventListener mEventListener;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (mEventListener != null) {
            mEventListener.onEvent(type, params);
        }
    }
}
