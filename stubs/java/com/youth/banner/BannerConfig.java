/* Stand-in for the youth banner library 1.4 (BannerConfig): indicator gravity values. */
package com.youth.banner;

public class BannerConfig {
    public static final int CENTER = 6;
}
