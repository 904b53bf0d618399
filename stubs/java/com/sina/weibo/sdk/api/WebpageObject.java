/* Stand-in for the Sina Weibo SDK's web page card. */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
