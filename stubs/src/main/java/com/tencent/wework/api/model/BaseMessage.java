/* Stand-in for the WeWork (企业微信) SDK's message base, a sign-in service not to be had here (see README). */
package com.tencent.wework.api.model;

public abstract class BaseMessage {
}
