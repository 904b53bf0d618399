/* Stand-in for the TinkerPatch SDK: settings are taken and dropped, no patch is ever fetched or applied. */
package com.tinkerpatch.sdk;

import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * init ignores its ApplicationLike, even null, which the real SDK needs to load patches.
 */
public class TinkerPatch {

    private static final TinkerPatch INSTANCE = new TinkerPatch();

    public static TinkerPatch init(ApplicationLike applicationLike) {
        return INSTANCE;
    }

    public static TinkerPatch with() {
        return INSTANCE;
    }

    public TinkerPatch reflectPatchLibrary() {
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean rollback) {
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restart) {
        return this;
    }

    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        return this;
    }

    public TinkerPatch setPatchCondition(String key, String value) {
        return this;
    }

    public TinkerPatch fetchPatchUpdate(boolean immediately) {
        return this;
    }
}
