/* Stand-in for the youth banner library 1.4 (OnBannerClickListener): the clicked page, counted from 1. */
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
