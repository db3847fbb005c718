/*
 * Stand-in for the AMap SDK's MapView (the native map renderer is not on these machines): a plain View
 * that holds one AMap until onDestroy; nothing is drawn.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new AMap();
        }
    }

    public AMap getMap() {
        return map;
    }

    /** Releases the map: its markers and listeners are dropped and getMap answers null. */
    public void onDestroy() {
        if (map != null) {
            map.clear(false);
            map.setOnCameraChangeListener(null);
            map.setOnMarkerClickListener(null);
            map = null;
        }
    }
}
