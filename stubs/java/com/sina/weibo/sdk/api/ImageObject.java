/* Stand-in for the Sina Weibo SDK's image part of a share. */
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
