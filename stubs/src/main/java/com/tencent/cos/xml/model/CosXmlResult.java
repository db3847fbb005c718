/* Stand-in for the Tencent COS SDK (not served; see README): a small working replacement, only what CosUtil calls. */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
}
