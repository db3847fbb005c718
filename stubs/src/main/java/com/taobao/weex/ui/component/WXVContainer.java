/* Stand-in for the uni-app (Weex) runtime's parent component. Plain. */
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

public class WXVContainer<T extends ViewGroup> {
}
