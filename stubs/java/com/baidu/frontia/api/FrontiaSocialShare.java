/* Stand-in for Baidu Frontia social share: no share platform is available, so every share reports failure. */
package com.baidu.frontia.api;

import android.content.Context;
import android.view.View;

public class FrontiaSocialShare {

    public enum FrontiaTheme {
        DARK
    }

    public void setContext(Context context) {
    }

    public void setClientId(String mediaType, String clientId) {
    }

    public void setClientName(String mediaType, String clientName) {
    }

    public void show(View parent, FrontiaSocialShareContent content, FrontiaTheme theme, FrontiaSocialShareListener listener) {
        listener.onFailure(-1, "share is not available");
    }

    public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener) {
        listener.onFailure(-1, "share is not available");
    }
}
