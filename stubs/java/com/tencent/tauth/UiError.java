/* Stand-in for the QQ open SDK's error result; the stand-in SDK never reports one. */
package com.tencent.tauth;

public class UiError {

    public String errorDetail;
}
