/* Stand-in for the Tencent COS SDK (not served; see README): a small working replacement, only what CosUtil calls. */
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
