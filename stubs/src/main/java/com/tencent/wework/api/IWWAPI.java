/* Stand-in for the WeWork (企业微信) SDK's API handle, a sign-in service not to be had here (see README). */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean sendMessage(BaseMessage msg, IWWAPIEventHandler handler);
}
