/*
 * Shows a list of advertisements as an auto-playing image banner inside a vlayout delegate
 * adapter. Callers supply the ads list and two optional listeners through setters, and
 * bindViewHolder reads them on each bind. It first resets the banner through initBanner; then, if
 * ads exist, it loads their image URLs, wires the click and page-change callbacks and starts
 * playback. Because data and listeners are read only at bind time, changes made through the
 * setters show after the row is bound again.
 */
package cn.dravadex.app.ui.adapter.delegate.home

import android.content.Context
import android.support.v4.view.ViewPager
import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseDelegateAdapter
import cn.dravadex.app.base.adapter.BaseViewHolder
import cn.dravadex.app.common.BannerImageLoader
import cn.dravadex.app.modules.home.model.GetAdsRes
import com.alibaba.android.vlayout.LayoutHelper
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

class BannerAdapter(context: Context, layoutHelper: LayoutHelper, layoutId: Int,
                    itemCount: Int, viewType: Int,
                    private var data: List<GetAdsRes.BodyBean.AdvertListBean>?) : BaseDelegateAdapter(context, layoutHelper, layoutId, itemCount, viewType) {
    private var context: Context = context
    /**
     * Null means banner clicks are ignored, since the click callback calls it through a safe call.
     */
    private var itemClick: BannerItemClickListener? = null
    private var colorChangeListener: OnBannerColorListener? = null

    interface BannerItemClickListener {
        fun BannerClick(position: Int)
    }

    interface OnBannerColorListener {
        fun colorChange(color: String)
    }

    /**
     * Same effect as setData, and neither call asks for a rebind.
     */
    fun setNewData(datas: List<GetAdsRes.BodyBean.AdvertListBean>?) {
        data = datas
    }

    fun getData(): List<GetAdsRes.BodyBean.AdvertListBean>? {
        return data
    }

    fun getItemClick(): BannerItemClickListener? {
        return itemClick
    }

    fun setItemClick(itemClick: BannerItemClickListener?) {
        this.itemClick = itemClick
    }

    /**
     * Same as setItemClick but does not accept null.
     */
    fun setOnItemClick(onitemclick: BannerItemClickListener) {
        itemClick = onitemclick
    }

    fun setData(data: List<GetAdsRes.BodyBean.AdvertListBean>?) {
        this.data = data
    }

    fun getContext(): Context {
        return context
    }

    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * With null or empty data, the banner keeps the single placeholder image set by initBanner,
     * and start is never called.
     */
    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        super.bindViewHolder(holder, position)
        val banner = holder.findView(R.id.mBanner) as Banner
        initBanner(banner)
        if (!data.isNullOrEmpty()) {
            val list = ArrayList<String>()
            data!!.forEach {
                list.add(it.imgUrl)
            }
            banner.setImages(list)
            // The index handed on is the banner's reported position minus one, so a reported 1
            // reaches the listener as 0.
            banner.setOnBannerClickListener { position -> itemClick?.BannerClick(position - 1) }
            banner.setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Passes the imgHref of the ad at the selected index to the colour listener,
                    // if one is set.
                    colorChangeListener?.colorChange(data!![position].imgHref)
                }

            })
            banner.start()
        }
    }

    fun setColorChangeListener(listener: OnBannerColorListener?) {
        colorChangeListener = listener
    }

    fun getColorChangeListener(): OnBannerColorListener? {
        return colorChangeListener
    }

    fun setOnBannerColorListener(listener: OnBannerColorListener) {
        colorChangeListener = listener
    }

    /**
     * Runs on every bind, so each bind first resets the banner to one placeholder drawable, a 2500
     * ms page delay and a centred indicator.
     */
    private fun initBanner(banner: Banner) {
        banner.setImageLoader(BannerImageLoader())
        banner.setImages(listOf(R.drawable.placeholder))
        banner.setBannerAnimation(Transformer.Default)
        banner.setDelayTime(2500)
        banner.setIndicatorGravity(BannerConfig.CENTER)
    }
}
