/* Stand-in for Tinker's ApplicationLike (hot-patch loader): nothing is ever loaded or patched. */
package com.tencent.tinker.loader.app;

public abstract class ApplicationLike {
}
