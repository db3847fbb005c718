/* Stand-in for the uni-app (Weex) runtime's callback into the page's JavaScript. */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
