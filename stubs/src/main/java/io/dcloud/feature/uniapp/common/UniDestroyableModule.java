/*
 * Stand-in for the uni-app runtime's module base. Not the runtime: the host sets the page instance,
 * which the module reads under both of the runtime's names.
 */
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public abstract class UniDestroyableModule {
    public WXSDKInstance mWXSDKInstance;
    public WXSDKInstance mUniSDKInstance;

    public void setInstance(WXSDKInstance instance) {
        mWXSDKInstance = instance;
        mUniSDKInstance = instance;
    }

    public abstract void destroy();
}
