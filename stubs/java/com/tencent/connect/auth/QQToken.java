/* Stand-in for the QQ open SDK's access token holder; it never holds a token. */
package com.tencent.connect.auth;

public class QQToken {
}
