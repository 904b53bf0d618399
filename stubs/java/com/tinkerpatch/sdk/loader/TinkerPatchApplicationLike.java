/* Stand-in for TinkerPatch's ApplicationLike holder: the app is not started through a Tinker loader, so there is none. */
package com.tinkerpatch.sdk.loader;

import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerPatchApplicationLike {

    public static ApplicationLike getTinkerPatchApplicationLike() {
        return null;
    }
}
