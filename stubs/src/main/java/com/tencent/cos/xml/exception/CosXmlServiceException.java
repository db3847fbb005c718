/* Stand-in for the Tencent COS SDK (not served; see README): a small working replacement, only what CosUtil calls. */
package com.tencent.cos.xml.exception;

/** The storage answered with an error status. */
public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
