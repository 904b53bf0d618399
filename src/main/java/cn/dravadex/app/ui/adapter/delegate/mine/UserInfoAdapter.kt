/*
 * Binds a user header row in a vlayout delegate adapter, taking name, phone and avatar from the
 * held MyUserInfoBean and falling back to session login info for the name. Taps on those views
 * report a fixed key string to the registered onItemClick. setNewData swaps the bean, which is
 * read only at bind time.
 */
package cn.dravadex.app.ui.adapter.delegate.mine

import android.content.Context
import android.widget.TextView
import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseDelegateAdapter
import cn.dravadex.app.base.adapter.BaseViewHolder
import cn.dravadex.app.common.AppSession
import cn.dravadex.app.control.CircleImageView
import cn.dravadex.app.modules.mine.model.MineRes.MyUserInfoBean
import com.base.view.utils.ViewUtils
import com.alibaba.android.vlayout.LayoutHelper

class UserInfoAdapter : BaseDelegateAdapter {
    constructor(context: Context, layoutHelper: LayoutHelper, layoutid: Int, count: Int, viewTypeItem: Int,data: MyUserInfoBean?) : super(context, layoutHelper, layoutid, count, viewTypeItem)
    {
        this.context =context
        this.data = data
    }

    var context:Context
    var data: MyUserInfoBean? = null


    /**
     * Keys passed to onItemClick.ItemClick so the listener can tell which view was tapped.
     */
    var USER_PHOTO: String = "USER_PHOTO"
    var USER_NAME: String = "USER_NAME"
    var USER_Phone: String = "USER_Phone"
    var USER_BALANCE: String = "USER_BALANCE"
    var USER_INTEGRAL: String = "USER_INTEGRAL"


    var itemClick :onItemClick? =null

    interface onItemClick{
        fun ItemClick(position:String)
    }
    fun setOnItemClick(onitemclick:onItemClick)
    {
        itemClick=onitemclick
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // With no bean, nothing is bound or wired, so the views keep their earlier content and
        // listeners.
        data?.let {
            val mIvPhoto = holder.findView(R.id.mIvPhoto) as CircleImageView
            val mTvName = holder.findView(R.id.mTvName) as TextView
            val mTvUserPhone = holder.findView(R.id.mTvUserPhone) as TextView

            var nickname:String? = ""
            // Fallback name is the session nickName, or userName when nickName is null or empty; a
            // logged-out user gets the fixed prompt text.
            if (AppSession.getInstance().isLogin)
            {
                nickname = AppSession.getInstance().loginInfo.nickName
                if (nickname.isNullOrEmpty())
                {
                    nickname = AppSession.getInstance().loginInfo.userName
                }
            }
            else{
                nickname = "点击登录"
            }
            // A non-blank bean nickName wins over the session fallback.
            if (data?.nickName.isNullOrBlank())
            {
                mTvName.text = nickname
            }
            else
            {
                // Collapse a doubled backslash in front of '/' into a single one
                mTvName.text = data?.nickName?.replace("\\\\/", "\\/")
            }
            // A null or blank mobile hides the phone view and clears its text.
            ViewUtils.setVisible(mTvUserPhone,!data?.mobile.isNullOrBlank())
            mTvUserPhone.text = if (!data?.mobile.isNullOrBlank()) data?.mobile else ""


            ViewUtils.loadImage(mIvPhoto,data?.userPhoto)


            // Listeners are reassigned on every bind and read itemClick at tap time, so a listener
            // registered after binding still gets clicks.
            mTvName.setOnClickListener {
                if (itemClick!==null)
                    itemClick?.ItemClick(USER_NAME)
            }
            mTvUserPhone.setOnClickListener(){
                if (itemClick!==null)
                    itemClick?.ItemClick(USER_Phone)
            }
            mIvPhoto.setOnClickListener(){
                if (itemClick!==null)
                    itemClick?.ItemClick(USER_PHOTO)
            }
        }
    }


    /**
     * Only replaces the reference, so the new bean shows once onBindViewHolder runs again.
     */
    fun setNewData(datas:MyUserInfoBean?)
    {
        this.data = datas
    }
}
