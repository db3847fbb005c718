/* Stand-in for the Tencent COS SDK (not served; see README): a small working replacement, only what CosUtil calls. */
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

/** A failure on this side: no file, no credentials, I/O. */
public class CosXmlClientException extends QCloudClientException {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
