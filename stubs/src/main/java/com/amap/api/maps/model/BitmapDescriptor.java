/* Stand-in for the AMap SDK's BitmapDescriptor: keeps the view it was made from; nothing is drawn. */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
