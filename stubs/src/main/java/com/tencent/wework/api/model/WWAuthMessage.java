/* Stand-in for the WeWork (企业微信) SDK's sign-in messages, a sign-in service not to be had here (see README). */
package com.tencent.wework.api.model;

public class WWAuthMessage {

    public static class Req extends BaseMessage {
        public String sch;
        public String agentId;
        public String appId;
        public String state;
    }

    public static class Resp extends BaseMessage {
        /** 0 success, 1 failure, -1 cancelled. */
        public int errCode;
        public String code;
        public String state;
    }
}
