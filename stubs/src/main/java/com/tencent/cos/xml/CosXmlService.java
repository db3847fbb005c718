/*
 * Stand-in for the Tencent COS SDK (not served; see README): a small working replacement, only what
 * CosUtil calls. Objects go to https://<bucket>.cos.<region>.myqcloud.com/<key>, or to
 * <cos.endpoint>/<bucket>/<key> when the system property cos.endpoint (e.g. http://127.0.0.1:PORT)
 * points at the stand-in server.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

public class CosXmlService {
    private final Context context;
    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.context = context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public BasicLifecycleCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    public String getObjectUrl(String bucket, String cosPath) {
        String endpoint = System.getProperty("cos.endpoint");
        if (endpoint != null && !endpoint.isEmpty()) {
            return endpoint + "/" + bucket + "/" + cosPath;
        }
        return (config.isHttps() ? "https://" : "http://") + bucket + ".cos." + config.getRegion() + ".myqcloud.com/" + cosPath;
    }
}
