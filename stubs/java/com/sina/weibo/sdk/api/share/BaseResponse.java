/* Stand-in for the Sina Weibo SDK's share response (0 ok, 1 cancel, 2 failed). */
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
}
