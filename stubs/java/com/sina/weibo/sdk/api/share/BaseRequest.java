/* Stand-in for the Sina Weibo SDK's request base class. */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
