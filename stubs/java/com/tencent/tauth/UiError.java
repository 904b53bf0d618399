/* Stand-in for the QQ open SDK's error result; the stand-in SDK reports one for a share (QQ is not installed). */
package com.tencent.tauth;

public class UiError {

    public String errorDetail;
}
