/* Stand-in for Baidu Frontia's share content; the stand-in share never sends it anywhere. */
package com.baidu.frontia.api;

import android.net.Uri;

public class FrontiaSocialShareContent {

    public void setTitle(String title) {
    }

    public void setContent(String content) {
    }

    public void setLinkUrl(String linkUrl) {
    }

    public void setImageUri(Uri imageUri) {
    }

    public void setWXMediaObjectType(int type) {
    }
}
