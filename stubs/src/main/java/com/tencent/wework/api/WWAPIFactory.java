/*
 * Stand-in for the WeWork (企业微信) SDK, a sign-in service not to be had here (see README). Plain: a
 * sign-in request is answered on the main thread as the WeWork app would answer it, a failure
 * (errCode 1) when the WeWork package is not installed on the device, else success (errCode 0) with a
 * fresh random auth code. No WeWork app is started.
 */
package com.tencent.wework.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import java.util.UUID;

public class WWAPIFactory {
    static final String WEWORK_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(final Context context) {
        return new IWWAPI() {
            String schema;

            @Override
            public boolean registerApp(String schema) {
                this.schema = schema;
                return schema != null;
            }

            @Override
            public boolean sendMessage(BaseMessage msg, final IWWAPIEventHandler handler) {
                if (!(msg instanceof WWAuthMessage.Req) || schema == null) {
                    return false;
                }
                final WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                resp.state = ((WWAuthMessage.Req) msg).state;
                try {
                    context.getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
                    resp.errCode = 0;
                    resp.code = UUID.randomUUID().toString().replace("-", "");
                } catch (PackageManager.NameNotFoundException e) {
                    resp.errCode = 1;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.handleResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
